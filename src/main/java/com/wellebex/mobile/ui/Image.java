/*
 * Shows an image element from the rendered markup as an ImageView styled from the element's render
 * state. bindElement stores the element and starts loading its src; applyStyle then copies size,
 * alignment, padding, margins, backgrounds, border, radii and box shadow into fields and view
 * padding. onMeasure turns those lengths plus room reserved for the shadow into exact sizes, kept
 * in realWidth/realHeight for children sizing by percentage. onDraw paints backgrounds and border
 * around the image. Touches and long presses reload, zoom or save the image depending on element
 * attributes, and releaseResouces drops styles and recycles the bitmap.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.AppConfig;

import java.net.URI;
import java.util.Calendar;

/**
 * 图片
 * 
 */
public class Image extends ImageView implements UiComponent {
	/** 日志标志 */
	@SuppressWarnings("unused")
	private static final String TAG = "Image";

	/**
	 * Bound element; most methods do nothing while it is null, and unbindElement clears it.
	 */
	protected Element2 element;

	/**
	 * Image taken from the element in applyStyle; recycled and cleared by releaseResouces.
	 */
	private Bitmap bitmap = null;

	/**
	 * Last zoom dialog shown, kept so releaseResouces can dismiss it.
	 */
	private ImageZoomDialog zoomDialog = null;

	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected Insets padding = null;
	protected Length width = null;
	protected Length height = null;

	/**
	 * Size produced by the last onMeasure, including shadow room; a child with a percentage size
	 * reads it through getRealWidth/getRealHeight.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/**
	 * Read from the render state: 0, 1 and 2 select left/top, center and right/bottom gravity;
	 * other values leave gravity unchanged.
	 */
	protected int align = -1;
	protected int valign = -1;

	/**
	 * 1 means visible; any other value hides the view with GONE.
	 */
	protected int visibility = 1;

	protected Insets margin = new Insets(0, 0, 0, 0);

	protected BorderStyle border = null;
	protected float[][] bRadiuss = null;
	protected BoxShadow boxShadow = null;

	protected Handler handler = null;

	/**
	 * Extra width and height added as padding for the box shadow, so onMeasure can enlarge the
	 * view by the same amount.
	 */
	private int addwidth = 0;

	private int addheight = 0;

	Dialog imageContextMenuDialog;
	Context context;
	/**
	 * Time of the last accepted save request, in milliseconds.
	 */
	private long time = 0;

	public Image(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		// FIT_XY stretches the bitmap to fill the measured size, which onMeasure forces to exact
		// values.
		setScaleType(ScaleType.FIT_XY);
		setFocusable(true);
		setFocusableInTouchMode(true);

	}



	final void saveImageToLocal() {
		long curTime = System.currentTimeMillis();
		// Requests arriving within 700 ms of the last accepted one are ignored; time is only
		// updated once a request is accepted.
		if (curTime - time <= 700) {
			return;
		}
		time = curTime;
		// Dismissing the context menu first means the save runs with no dialog left over it.
		if (imageContextMenuDialog != null) {
			imageContextMenuDialog.dismiss();
			imageContextMenuDialog = null;
		}

		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			Toast.makeText(context, R.string.imagesaving, Toast.LENGTH_SHORT).show();
			if (bitmap != null) {
				Calendar calendar = Calendar.getInstance();
				// The name joins the date and time fields as plain numbers with no zero padding or
				// separators.
				String name = String.valueOf(calendar.get(Calendar.YEAR)) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DATE)
						+ calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);

				// insertImage returns null when the media store could not store the bitmap, which
				// is reported as a failure.
				String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, "");
				if (url == null) {
					Toast.makeText(context, R.string.saveimgerror, Toast.LENGTH_SHORT).show();
				} else {
					// This broadcast asks for external storage to be rescanned so gallery apps
					// pick up the new image. From Android 4.4 on only the system may send it.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
					}
					Toast.makeText(context, R.string.saveimgsuccess, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, R.string.saveimgerror, Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(context, R.string.nosdcard, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void applyStyle() {
		if (element != null) {
			// Saving by long press is offered only when the savable attribute parses as true;
			// otherwise any earlier listener is removed.
			if (Boolean.parseBoolean(element.getAttribute("savable"))) {
				this.setOnLongClickListener(new ImageLongClickListener(this, (byte) 0));
			} else {
				this.setOnLongClickListener(null);
			}

			element.refreshRenderState();
			RenderState rs = element.getRenderState();
			width = rs.getWidth();
			height = rs.getHeight();

			bitmap = ((ImageElement) element).getImage();

			if (bitmap != null && !bitmap.isRecycled()) {
				setImageBitmap(bitmap);
				// With no CSS width, the bitmap width scaled by AppConfig.scaleX is used; a
				// 200x100 bitmap with scaleX 1.5 gives width 300.
				if (width == null) {
					width = new Length(String.valueOf((int) (bitmap.getWidth() * AppConfig.scaleX)));
				}
				// A missing height keeps the bitmap's aspect ratio unless the width is a
				// percentage; in the example height becomes 100 * 300 / 200 = 150.
				if (height == null && width.unit != 2) {
					height = new Length(String.valueOf(bitmap.getHeight() * width.value / bitmap.getWidth()));
				}
			}

			// Inside a FrameLayout the existing layout parameters are kept and width and height
			// are read again from the render state, replacing the bitmap-based values computed
			// above.
			if (getParent() != null && getParent() instanceof FrameLayout) {
				visibility = rs.getVisibility();
				width = rs.getWidth();
				height = rs.getHeight();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				padding = rs.getPaddingInsets();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				// Shadow room is recomputed from zero each time, so repeated calls don't pile it
				// up.
				addwidth = 0;
				addheight = 0;
				int l = 0, t = 0, r = 0, b = 0;
				if (padding != null) {
					l = padding.left;
					t = padding.top;
					r = padding.right;
					b = padding.bottom;
				}

				if (border != null) {
					l += border.insets.left;
					t += border.insets.top;
					r += border.insets.right;
					b += border.insets.bottom;
				}
				if (boxShadow != null) {
					// Half the shadow radius is used as the blur, and only the side the offset
					// points to receives it; a zero offset adds nothing on that axis. Radius 8 and
					// offsetY 3 give blur 4 and 7 pixels of bottom padding.
					float shadowBlurRadius = boxShadow.getRadius() / 2;
					if (shadowBlurRadius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int top = 0, bottom = 0, left = 0, right = 0;
						if (offsetY > 0) {
							bottom = shadowBlurRadius + offsetY > 0 ? Math.round(shadowBlurRadius + offsetY) : 0;
						} else if (offsetY != 0) {
							top = shadowBlurRadius - offsetY > 0 ? Math.round(shadowBlurRadius - offsetY) : 0;
						}
						if (offsetX > 0) {
							right = shadowBlurRadius + offsetX > 0 ? Math.round(shadowBlurRadius + offsetX) : 0;
						} else if (offsetX != 0) {
							left = shadowBlurRadius - offsetX > 0 ? Math.round(shadowBlurRadius - offsetX) : 0;
						}
						addwidth = left + right;
						addheight = top + bottom;
						l += left;
						t += top;
						r += right;
						b += bottom;
					}
				}
				setPadding(l, t, r, b);
			} else {
				// Outside a FrameLayout, fresh wrap-content LinearLayout parameters are set and
				// then given gravity and margins.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(layoutParams);
				visibility = rs.getVisibility();

				align = rs.getAlign();
				valign = rs.getVAlign();

				padding = rs.getPaddingInsets();
				margin = rs.getMarginInsets();

				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				int gravity = layoutParams.gravity;
				if (align == 0) {
					// The mask keeps the vertical gravity bits already present while the
					// horizontal part is replaced.
					gravity = (gravity & 0x70) | Gravity.LEFT;
				} else if (align == 1) {
					gravity = (gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = (gravity & 0x70) | Gravity.RIGHT;
				}

				if (valign == 0) {
					// Likewise the horizontal bits are kept while the vertical part is replaced.
					gravity = (gravity & 0x07) | Gravity.TOP;
				} else if (valign == 1) {
					gravity = (gravity & 0x07) | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = (gravity & 0x07) | Gravity.BOTTOM;
				}

				layoutParams.gravity = gravity;

				addwidth = 0;
				addheight = 0;
				int l = 0, t = 0, r = 0, b = 0;
				if (padding != null) {
					l = padding.left;
					t = padding.top;
					r = padding.right;
					b = padding.bottom;
				}

				if (border != null) {
					l += border.insets.left;
					t += border.insets.top;
					r += border.insets.right;
					b += border.insets.bottom;
				}
				if (boxShadow != null) {
					float shadowBlurRadius = boxShadow.getRadius() / 2;
					if (shadowBlurRadius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int top = 0, bottom = 0, left = 0, right = 0;
						// Here a positive offset is stored in top, but top is added to the bottom
						// padding below, so the net result matches the FrameLayout branch: a
						// positive offsetY pads the bottom.
						if (offsetY > 0) {
							top = shadowBlurRadius + offsetY > 0 ? Math.round(shadowBlurRadius + offsetY) : 0;
						} else if (offsetY != 0) {
							bottom = shadowBlurRadius - offsetY > 0 ? Math.round(shadowBlurRadius - offsetY) : 0;
						}
						if (offsetX > 0) {
							right = shadowBlurRadius + offsetX > 0 ? Math.round(shadowBlurRadius + offsetX) : 0;
						} else if (offsetX != 0) {
							left = shadowBlurRadius - offsetX > 0 ? Math.round(shadowBlurRadius - offsetX) : 0;
						}
						addwidth = left + right;
						addheight = top + bottom;
						l += left;
						t += bottom;
						r += right;
						b += top;
					}
				}
				setPadding(l, t, r, b);

				if (margin != null) {
					layoutParams.leftMargin = margin.left;
					layoutParams.topMargin = margin.top;
					layoutParams.rightMargin = margin.right;
					layoutParams.bottomMargin = margin.bottom;
				}
			}
			// The render state is released only after every value needed has been copied into
			// fields.
			rs.release();
		}
	}


	@Override
	public void bindElement(Element2 element) {
		this.element = element;

		// The order matters: the element must be stored before initComponent reads its src, the
		// style is applied before onload runs, and bindView links the element back to this view.
		this.element.bindView(this);

		initComponent(this.getContext());

		applyStyle();

		this.element.onload();

	}

	@Override
	public void destoryComponent() {
		releaseResouces();
	}

	@Override
	public Element2 getBindedElement() {
		return element;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public void initComponent(Context context) {

		String uri = element.getAttribute("src");

		// An empty or missing src starts no load; a bad URI or any other failure is silently
		// ignored.
		if (uri != null && uri.length() > 0) {
			try {
				((HtmlDocument) element.owner).getRendererContext().loadImage(new URI(uri), (ImageElement) element);
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Backgrounds go under the image and the border is drawn last so it sits on top.
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		super.onDraw(canvas);
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode resolves to EXACTLY, so every spec built below fixes the size.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int wAddon = MeasureSpec.getSize(widthMeasureSpec);
		int hAddon = MeasureSpec.getSize(heightMeasureSpec);
		// Without CSS sizes the incoming sizes are used, grown by the shadow room.
		realWidth = wAddon;
		realHeight = hAddon;
		wAddon += addwidth;
		hAddon += addheight;

		CssRenderState prs = null;
		Insets peins = null;
		Insets pbins = null;
		if (element != null && element.getParentElement() != null) {
			prs = element.getParentElement().getRenderState();
			peins = prs.getPaddingInsets();
			pbins = prs.getBorder().insets;
		}

		// unit 2: percentage of the parent, unit 1: fixed value
		if (this.width != null) {
			if (this.width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of the
				// incoming size.
				UiComponent uic = prs == null ? null : (UiComponent) element.getParentElement().getView();
				if (prs != null) {
					// A percentage uses the parent's realWidth minus this view's margins and the
					// parent's padding and border; parent 400, margins 10+10, padding 5+5, no
					// border and 50% give 370 * 0.5 = 185.
					wAddon = (int) ((uic.getRealWidth() - margin.left - margin.right - peins.left - peins.right - pbins.left - pbins.right) * (this.width.value / 100.0));
				} else {
					wAddon = (int) (MeasureSpec.getSize(widthMeasureSpec) * (this.width.value / 100.0));
				}
			}
			// Fixed lengths add the shadow room to their value; percentage results add it to the
			// computed size.
			realWidth = ((this.width.unit == 1) ? this.width.value : wAddon) + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}
		if (this.height != null) {
			if (this.height.unit == 2) {
				UiComponent uic = prs == null ? null : (UiComponent) element.getParentElement().getView();
				if (prs != null) {
					hAddon = (int) ((uic.getRealHeight() - margin.top - margin.bottom - peins.top - peins.bottom - pbins.top - pbins.bottom) * (this.height.value / 100.0));
				} else {
					hAddon = (int) (MeasureSpec.getSize(heightMeasureSpec) * (this.height.value / 100.0));
				}
			}
			realHeight = ((this.height.unit == 1) ? this.height.value : hAddon) + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		} else if (this.width != null && this.width.unit == 2 && bitmap != null && bitmap.getWidth() > 0) {
			realHeight = bitmap.getHeight() * (realWidth - addwidth) / bitmap.getWidth() + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Without an element or a type attribute, ImageView's own touch handling, which drives
		// click and long-click listeners, is skipped and false is returned.
		if (this.element != null) {
			String type = this.element.getAttribute("type");
			if (type != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Taps are ignored while the save context menu is showing.
					if (imageContextMenuDialog == null || !imageContextMenuDialog.isShowing()) {
						try {
							if (type.equals("affix")) {
								String uri = this.element.getAttribute("src");

								if (uri != null && uri.length() > 0) {

									ImageElement imeE = ((ImageElement) this.element);
									((HtmlDocument) this.element.owner).getRendererContext().loadNoCacheImage(new URI(uri),
											imeE);
								}
							} else if (type.equals("zoom")) {
								// A new zoom dialog is made for each tap and shows the current
								// bitmap; only the latest is remembered.
								ImageZoomDialog dialog = new ImageZoomDialog(this.getContext());
								zoomDialog = dialog;
								dialog.clickImage(bitmap);
								dialog.show();
							}

						} catch (Exception e) {
						}

					}

					break;
				default:
					break;
				}
				handled = super.onTouchEvent(event);

			}

		}
		return handled;
	}

	@Override
	public void releaseResouces() {
		// Style fields are cleared so stale values are not drawn or measured after release.
		padding = null;
		margin = null;
		border = null;
		width = null;
		height = null;
		if (zoomDialog != null) {
			zoomDialog.dismiss();
			zoomDialog = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

	}

	@Override
	public void unbindElement() {
		// Clearing the element first makes later updateComponent calls do nothing.
		element = null;
		releaseResouces();
	}

	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			// The refresh runs later on the handler's thread rather than inside this call.
			handler.post(new ImageRefreshTask(this));
		}
	}

}
