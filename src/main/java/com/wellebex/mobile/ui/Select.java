/*
 * Shows a select element of the HTML-like document as a single-line, non-editable text field that
 * opens a single-choice dialog of the element's child options. bindElement links the view to its
 * element, fills an ElementListAdapter with the element children and calls applyStyle. applyStyle
 * copies the element's render state into gravity, padding, font and shadow space, which onMeasure
 * then uses to size the view and onDraw to paint it. A touch release or performClick opens the
 * dialog, and onClick writes the chosen option's value and caption back to the element and fires
 * its select and click events.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

import java.util.ArrayList;

/**
 * Implements DialogInterface.OnClickListener so the choice dialog built in performClick reports
 * the tapped row back to onClick.
 */
public class Select extends EditText implements DialogInterface.OnClickListener,
		UiComponent {
	private static final String TAG = "Select";
	protected Element2 element;
	protected Context context;
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected BorderStyle border = null;
	/**
	 * Corner radii from the render state, passed to each painter call in onDraw.
	 */
	protected float[][] bRadiuss = null;
	protected BoxShadow boxShadow = null;
	protected FontStyle font = null;
	protected Color2 fontColor = null;
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;// 计算之后真正的宽度
	protected int realHeight = 0;// 计算之后真正的高度
	/** element的align属性,-1表示未设置,0:居左，1:居中，2:居右 */
	protected int align = -1;
	/** element的valign属性,-1表示未设置,0:上，1:居中，2:下 */
	protected int valign = -1;
	protected int visibility = 1;// 1可见，否则不可见
	private int textAlign = -1;
	private Handler handler = null;
	/**
	 * The choice dialog currently open; reset to null in onClick so the next touch release can
	 * open a new one.
	 */
	private AlertDialog mPopup;
	private ElementListAdapter eAdapter;
	/**
	 * Set from the element's "disable" attribute; when true, touches open nothing and focus
	 * changes fire no events.
	 */
	private boolean disabled = false;
	private boolean hasdefault = false;
	private String tip = "";
	/**
	 * Adapter position of the current choice, or -1 for none; performClick uses it as the checked
	 * row.
	 */
	private int selectIndex = -1;
	/**
	 * Extra width and height taken by the box shadow, recomputed in applyStyle and added to the
	 * measured size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	/**
	 * A hidden cursor and transparent background make the text field look like a select, and a
	 * single line ellipsized at the end truncates long captions.
	 */
	public Select(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		this.setCursorVisible(false);
		this.setBackgroundColor(Color.TRANSPARENT);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * apply style
	 */
	@Override
	public void applyStyle() {
		if (element != null) {
			// Boolean.parseBoolean is true only for "true" in any case, so a missing attribute
			// leaves the select enabled.
			disabled = Boolean.parseBoolean(element.getAttribute("disable"));

			ArrayList childNodes = element.getChildNodes();

			String value = element.getAttribute("value");
			hasdefault = false;
			selectIndex = -1;
			// Finds the child whose "value" equals the element's value and shows its caption; if
			// several match, the last one wins.
			if (value != null && value.length() > 0) {
				int index = 0;
				for (Element2 e : (ArrayList<Element2>) childNodes) {
					// 1: element node
					if (e.nodeType == 1) {
						String caption = e.getAttribute("caption");
						if (caption != null) {
							if (value.equals(e.getAttribute("value"))) {
								hasdefault = true;
								selectIndex = index;
								setText(caption);
							}
						}
						// Counts every element child, with or without a caption, so index matches
						// the adapter positions that bindElement fills from the same children in
						// the same order.
						index++;
					}
				}

			}

			// With no matching child the text is cleared, so the tip set below shows as a hint.
			if (!hasdefault) {
				setText("");
			}

			String tipValue = element.getAttribute("tip");
			// An empty or missing tip keeps the earlier tip, which performClick also uses as the
			// dialog title.
			if (tipValue != null && tipValue.length() > 0) {
				tip = tipValue;
				setHint(tip);

			}

			// The render state is refreshed first so hover and focus changes made before this call
			// show in the values read below.
			element.refreshRenderState();

			// Inside a FrameLayout the existing layout params are kept, so align, valign and
			// margin are not read in this branch.
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();// 获取style
																	// 渲染
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				padding = renderState.getPaddingInsets();
				textAlign = renderState.getTextAlign();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (visibility == 1)
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.GONE);

				// Only horizontal text alignment changes: after the masks only the vertical bits
				// remain, so left gives CENTER_VERTICAL|LEFT (0x10|0x03 = 0x13) whatever the prior
				// gravity was.
				int _g = getGravity();

				if (textAlign == 0) {
					_g &= 0x7;// 取低位值
					_g |= Gravity.CENTER_VERTICAL;
					_g &= 0x70;// 取高位值
					_g |= Gravity.LEFT;
					setGravity(_g);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					_g &= 0x7;// 取低位值
					_g |= Gravity.CENTER_VERTICAL;
					_g &= 0x70;// 取高位值
					_g |= Gravity.RIGHT;
					setGravity(_g);
				}
				int left = 0, top = 0, right = 0, bottom = 0;

				addwidth = 0;
				addheight = 0;

				if (padding != null) {
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
				}

				if (border != null) {
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}

				// Shadow space goes on the side the offset points to: radius 8 gives size 4, so
				// offsetY 3 adds round(4+3) = 7 at the bottom and offsetX -2 adds round(4+2) = 6
				// on the left. A zero offset adds nothing on that axis.
				if (boxShadow != null) {
					float shadowSize = boxShadow.getRadius() / 2;
					if (shadowSize > 0) {
						float xs = boxShadow.getOffsetX();
						float ys = boxShadow.getOffsetY();
						int shadowxl = 0;
						int shadowxr = 0;
						int shadowyt = 0;
						int shadowyb = 0;
						if (ys > 0) {
							if (shadowSize + ys > 0) {
								shadowyb = Math.round(shadowSize + ys);
							}
						} else if (ys != 0) {
							if (shadowSize - ys > 0) {
								shadowyt = Math.round(shadowSize - ys);
							}
						}
						if (xs > 0) {
							if (shadowSize + xs > 0) {
								shadowxr = Math.round(shadowSize + xs);
							}
						} else if (xs != 0) {
							if (shadowSize - xs > 0) {
								shadowxl = Math.round(shadowSize - xs);
							}
						}
						addwidth = shadowxl + shadowxr;
						addheight = shadowyt + shadowyb;

						left += shadowxl;
						top += shadowyt;
						right += shadowxr;
						bottom += shadowyb;
					}
				}

				// Padding, border width and shadow space are summed so the text stays inside the
				// border and shadow that onDraw paints.
				setPadding(left, top, right, bottom);

				if (font != null) {
					setTextSize(font.size);
					setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					// Bold is drawn by the paint's fake bold over the normal typeface; the
					// LinearLayout branch uses Typeface.BOLD instead.
					if (font.style == 1) {
						getPaint().setFakeBoldText(true);
					} else if (font.style == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}

				if (fontColor != null) {
					setTextColor(fontColor.getRGB());
				}
				// The render state is released only after every value has been read from it.
				renderState.release();
			} else {
				// Other parents get fresh WRAP_CONTENT LinearLayout params, which this branch
				// fills with layout gravity and margins.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				setLayoutParams(params);

				RenderState renderState = element.getRenderState();// 获取style 渲染
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				width = renderState.getWidth();
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				margin = renderState.getMarginInsets();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();

				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				textAlign = renderState.getTextAlign();

				if (visibility == 1)
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.GONE);

				int _g = getGravity();

				if (textAlign == 0) {
					_g &= 0x7;// 取低位值
					_g |= Gravity.CENTER_VERTICAL;
					_g &= 0x70;// 取高位值
					_g |= Gravity.LEFT;
					setGravity(_g);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					_g &= 0x7;// 取低位值
					_g |= Gravity.CENTER_VERTICAL;
					_g &= 0x70;// 取高位值
					_g |= Gravity.RIGHT;
					setGravity(_g);
				}

				// align replaces only the horizontal bits of the layout gravity and valign only
				// the vertical bits; -1 leaves that axis unchanged.
				int gravity = params.gravity;

				if (align == 0) {
					gravity &= 0x70; // 保留垂直方向
					gravity |= Gravity.LEFT;
				} else if (align == 1) {
					gravity &= 0x70; // 保留垂直方向
					gravity |= Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity &= 0x70; // 保留垂直方向
					gravity |= Gravity.RIGHT;
				}

				if (valign == 0) {
					gravity &= 0x07; // 保留水平方向
					gravity |= Gravity.TOP;
				} else if (valign == 1) {
					gravity &= 0x07; // 保留水平方向
					gravity |= Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity &= 0x07; // 保留水平方向
					gravity |= Gravity.BOTTOM;
				}

				params.gravity = gravity;

				int left = 0, top = 0, right = 0, bottom = 0;

				addwidth = 0;
				addheight = 0;

				if (padding != null) {
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
				}

				if (border != null) {
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}

				if (boxShadow != null) {
					float shadowSize = boxShadow.getRadius() / 2;
					if (shadowSize > 0) {
						float xs = boxShadow.getOffsetX();
						float ys = boxShadow.getOffsetY();
						int shadowxl = 0;
						int shadowxr = 0;
						int shadowyt = 0;
						int shadowyb = 0;
						if (ys > 0) {
							if (shadowSize + ys > 0) {
								shadowyb = Math.round(shadowSize + ys);
							}
						} else if (ys != 0) {
							if (shadowSize - ys > 0) {
								shadowyt = Math.round(shadowSize - ys);
							}
						}
						if (xs > 0) {
							if (shadowSize + xs > 0) {
								shadowxr = Math.round(shadowSize + xs);
							}
						} else if (xs != 0) {
							if (shadowSize - xs > 0) {
								shadowxl = Math.round(shadowSize - xs);
							}
						}
						addwidth = shadowxl + shadowxr;
						addheight = shadowyt + shadowyb;

						left += shadowxl;
						top += shadowyt;
						right += shadowxr;
						bottom += shadowyb;
					}
				}

				setPadding(left, top, right, bottom);

				// Margins go into the layout params rather than padding, so they add space outside
				// the painted background.
				if (margin != null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}

				if (font != null) {
					setTextSize(font.size);
					setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					if (font.style == 1) {
						setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					if (font.style == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}

				if (fontColor != null) {
					setTextColor(fontColor.getRGB());
				}
				renderState.release();
			}
		}
	}

	/**
	 * 绑定element，初始化组件
	 */
	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);

		initComponent(getContext());
		// The adapter is built once per binding from the element children present now; options
		// added later are not shown.
		eAdapter = new ElementListAdapter(getContext(), this.element, R.layout.simple_spinner_dropdown_item);

		for (Element2 e : (ArrayList<Element2>) this.element.getChildNodes()) {
			if (e.nodeType == 1) {
				eAdapter.add(e);
			}
		}

		// Styles are applied before onload so handlers run against a view that already shows the
		// default caption.
		applyStyle();
		this.element.onload();
	}

	public void clear() {
		element.setAttribute("value", "");
		// The value is cleared at once while the view update is posted to the handler given at
		// construction and runs later.
		handler.post(new SelectClearer(this));
	}

	@Override
	public void destoryComponent() {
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
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the adapter position, so the stored index and the dialog's checked row stay in
		// step.
		selectIndex = which;
		Element2 e = (Element2) (eAdapter.getItem(which));
		dialog.dismiss();
		mPopup = null;
		if (element != null) {

			element.setAttribute("value", e.getAttribute("value"));
			setText(e.getAttribute("caption"));
			element.onselect();
		}
		// The option's own click event fires after the select's onselect, and also when no element
		// is bound.
		e.onclick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制背景
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		super.onDraw(canvas);
		// 绘制边框
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Gaining or losing focus fires the matching element event and reapplies styles so
		// focus-dependent render state takes effect.
		if (focused) {
			if (!disabled) {
				if (element != null) {
					element.onfocus();
				}
				applyStyle();
			}
		} else {
			if (!disabled) {
				if (element != null) {
					element.onblur();
				}
				applyStyle();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any size computed below is forced with EXACTLY, so the parent cannot shrink or stretch
		// it.
		int internal = MeasureSpec.EXACTLY;
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Without a width or height the real size is the incoming spec size, not counting shadow
		// space.
		realWidth = widthSize;
		realHeight = heightSize;
		widthSize += addwidth;
		heightSize += addheight;

		CssRenderState elementStyle = null;
		Insets pr = null;
		Insets br = null;

		// The parent's padding and border are subtracted from its real size before a percentage is
		// taken.
		if (element != null && element.getParentElement() != null) {
			elementStyle = element.getParentElement().getRenderState();
			pr = elementStyle.getPaddingInsets();
			br = elementStyle.getBorder().insets;
		}

		if (width != null) {// 计算width
			if (width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent uiview = elementStyle == null ? null : (UiComponent) element.getParentElement().getView();
				if (elementStyle != null) {
					// Example: parent real width 400, margins 10+10, parent padding 5+5, border
					// 1+1 gives 368; at 50 that is 184, and 6 of shadow space makes realWidth 190.
					widthSize = (int) ((uiview.getRealWidth() - margin.left - margin.right - pr.left - pr.right - br.left - br.right) * (width.value / 100.0));
				} else {
					widthSize = (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));
				}
			}
			// Unit 1 uses the value directly, unit 2 uses the percentage worked out above, and
			// shadow space is added in both cases.
			realWidth = (width.unit == 1 ? width.value : widthSize) + addwidth;
			widthSize = realWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, internal);
		}

		if (height != null) {// 计算height
			if (height.unit == 2) {
				UiComponent uiview = elementStyle == null ? null : (UiComponent) element.getParentElement().getView();
				if (elementStyle != null) {
					heightSize = (int) ((uiview.getRealHeight() - margin.top - margin.bottom - pr.top - pr.bottom - br.top - br.bottom) * (height.value / 100.0));
				} else {
					heightSize = (int) (MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0));
				}
			}
			realHeight = (height.unit == 1 ? height.value : heightSize) + addheight;
			heightSize = realHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, internal);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 处理触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event is consumed by the true return below, even when disabled, so a
		// disabled select never passes touches on.
		if (!disabled) {
			this.requestFocus();
			this.requestFocusFromTouch();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (element != null) {
					element.hover = true;
				}
				applyStyle();
				break;
			case MotionEvent.ACTION_UP:
				if (element != null) {
					element.hover = false;
				}
				applyStyle();
				// A release opens the dialog only when none is showing, so repeated taps cannot
				// stack dialogs.
				if (element != null && (mPopup == null || (mPopup != null && !mPopup.isShowing()))) {
					Element2 lastElement = element.owner.getLastFocusElement();
					((HtmlDocument) this.element.owner).scriptExecutor.hideInput(lastElement);
					// The dialog opens only when the script executor's check of the last focused
					// element passes, after its soft input is hidden.
					if (((HtmlDocument) this.element.owner).scriptExecutor.checkElment(lastElement)) {
						performClick();
					}
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public boolean performClick() {
		// The dialog opens only when no click listener handled the click; true is returned either
		// way.
		boolean flag = super.performClick();
		if (!flag) {
			flag = true;
			Context c = getContext();
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			if (tip != null)
				builder.setTitle(tip);
			// The adapter rows are the dialog's items, selectIndex marks the checked row (-1
			// checks none) and this class receives the choice.
			mPopup = builder.setSingleChoiceItems(eAdapter, selectIndex, this).show();
		}
		return flag;
	}

	@Override
	public void releaseResouces() {
		// Style fields and the adapter are dropped; applyStyle reloads the style fields from the
		// render state, but only bindElement builds a new adapter.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;

		eAdapter = null;
	}

	@Override
	public void unbindElement() {
		// The element is cleared first, so handlers guarded by a null check on it stop firing
		// events.
		element = null;
		releaseResouces();
	}

	@Override
	public void updateComponent() {
		// The refresh is posted to the handler thread and skipped when no element is bound.
		if (handler != null && element != null) {
			handler.post(new SelectRefresher(this));
		}
	}
}
