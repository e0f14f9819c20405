/*
 * Renders a bound DOM element's "value" text as an Android TextView, styled from the element's
 * render state. bindElement attaches the element, then applyStyle copies visibility, size, font,
 * colour, background, border, radii and shadow into fields and applies gravity, padding, text size
 * and colour. Layout parameters, align/valign and margins are set only when the parent is not a
 * FrameLayout. applyStyle also computes addwidth/addheight, which onMeasure adds when it turns
 * fixed or percent sizes into exact measure specs. onDraw paints the background, the text and then
 * the border, and updateComponent posts a refresh through the handler.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.Insets;

public class UText extends TextView implements UiComponent {
	private static final String TAG = "Text";
	protected com.wellebex.mobile.dom.Element2 element;
	protected com.wellebex.mobile.render.BackgroundImage background = null;
	protected com.wellebex.mobile.render.ImageInfo background9 = null;
	protected com.wellebex.mobile.render.Insets padding = null;
	/**
	 * Starts as zero insets rather than null because onMeasure subtracts margin in its percent
	 * path; the FrameLayout branch of applyStyle never replaces it.
	 */
	protected com.wellebex.mobile.render.Insets margin = new com.wellebex.mobile.render.Insets(0, 0, 0, 0);
	protected com.wellebex.mobile.render.BorderStyle border = null;
	/**
	 * Never read here, only passed unchanged to every ViewBackgroundPainter call in onDraw.
	 */
	protected float[][] bRadiuss = null;
	protected com.wellebex.mobile.render.BoxShadow boxShadow = null;
	protected com.wellebex.mobile.render.FontStyle font = null;
	protected com.wellebex.mobile.render.Color2 fontColor = null;
	
	protected com.wellebex.mobile.render.Length width = null;
	protected com.wellebex.mobile.render.Length height = null;

	/** 获取真实的宽度  */
	protected int realWidth = 0;
	/** 获取真实的高度 */
	protected int realHeight = 0;

	/** 获取真实的宽度 */
	@Override
	public int getRealWidth(){
		return this.realWidth;
	}

	/** 获取真实的高度 */
	@Override
	public int getRealHeight(){
		return this.realHeight;
	}

	/**
	 * align, textAlign and valign use 0, 1 and 2 for left/top, centre and right/bottom; -1 (unset)
	 * or any other value leaves the current gravity untouched.
	 */
	protected int align = -1;
	private int textAlign = -1;
	protected int valign = -1;
	/**
	 * 1 means VISIBLE; any other value makes the view GONE, so it takes no layout space.
	 */
	protected int visibility = 1;

	private Handler handler = null;
	/**
	 * Extra pixels reserved around the content for the box shadow, computed in applyStyle and
	 * added to the measured size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0 ;

	public UText(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// A transparent background means nothing opaque is drawn beneath the backgrounds that
		// onDraw paints itself.
		setBackgroundColor(Color.TRANSPARENT);
	}
	@Override
	public void releaseResouces() {
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	@Override
	public Element2 getBindedElement() {
		return element;
	}

	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(this.getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void initComponent(Context context){
		
	}
	@Override
	public void destoryComponent(){
		
	}

	@Override
	public void applyStyle() {
		// Does nothing until an element is bound.
		if(null != element){
			String text = element.getAttribute("value");
			if(null != text){
				this.setText(text);
			}

			// Refreshed before getRenderState so the values copied below are current.
			element.refreshRenderState();

			// Inside a FrameLayout only view-level styling is applied; layout params, align/valign
			// and margins are left as the parent set them.
			if(null != this.getParent() && this.getParent() instanceof FrameLayout){
				com.wellebex.mobile.render.RenderState renderState = element.getRenderState();
				this.visibility = renderState.getVisibility();
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.font = renderState.getFont();
				this.fontColor = renderState.getColor();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				this.padding = renderState.getPaddingInsets();
				this.textAlign = renderState.getTextAlign();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				int layout_gravity = this.getGravity();

				//android:gravity="center_vertical"
				if (textAlign == 0) {
					// With & binding tighter than |, (g & HMASK | CENTER_VERTICAL) & VMASK keeps
					// only CENTER_VERTICAL, so the result is always CENTER_VERTICAL | LEFT,
					// whatever the old gravity was.
					layout_gravity = (layout_gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
					setGravity(layout_gravity);
				} else if (textAlign == 1) {
					layout_gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
					setGravity(layout_gravity);
				} else if (textAlign == 2) {
					layout_gravity = (layout_gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
					setGravity(layout_gravity);
				}

				//android:padding
				int left = 0, top = 0, right = 0, bottom = 0;
				addwidth =0;
				addheight =0 ;
				if (this.padding != null) {
					left = this.padding.left;
					top = this.padding.top;
					right = this.padding.right;
					bottom = this.padding.bottom;
				}
				if(border != null){
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
				// 为阴影预留内边距
				if (boxShadow != null) {
					// Half the shadow radius plus the offset is reserved only on the side the
					// offset points to; a zero offset reserves nothing on that axis. Example:
					// radius 8 and offsetY 3 give rad 4 and bottom 7; offsetX -2 gives left 6, so
					// addwidth 6 and addheight 7.
					float rad = boxShadow.getRadius() / 2.0f;
					if (rad > 0) {
						float ofx = boxShadow.getOffsetX();
						float ofy = boxShadow.getOffsetY();
						int wl = 0;
						int wr = 0;
						int ht = 0;
						int hb = 0;

						if (ofy > 0) {
							float v = rad + ofy;
							if (v > 0) {
								int vt = Math.round(v);
								hb = vt;
							}
						} else if (ofy == 0) {

						} else {
							float v = rad - ofy;
							if (v > 0) {
								int vt = Math.round(v);
								ht = vt;
							}
						}

						if (ofx > 0) {
							float v = rad + ofx ;
							if (v  > 0) {
								int vt = Math.round(v);
								wr = vt;
							}
						} else if (ofx == 0) {

						} else {
							float v = rad - ofx;
							if (v  > 0) {
								int vt = Math.round(v);
								wl = vt;
							}
						}
						addwidth = wl + wr;
						addheight = ht + hb;

						left += wl;
						top += ht;
						right += wr;
						bottom += hb;
					}
				}
				// Recomputed from zero on every applyStyle, so old shadow space does not
				// accumulate.
				setPadding(left, top, right, bottom);

				if(null != font){
					// TextView.setTextSize(float) reads the size in scaled pixels.
					this.setTextSize(font.size);
					// The typeface is reset to normal first so that an earlier italic does not
					// carry over; style 1 instead sets fake bold on the paint.
					this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					if(font.style == 1){
						this.getPaint().setFakeBoldText(true);
					}else if(font.style == 2){
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}

				if(null != fontColor){
					this.setTextColor(fontColor.getRGB());
				}
				// Released only after every value it supplies has been copied into fields.
				renderState.release();

			} else {
				// Fresh WRAP_CONTENT params replace any existing ones on each call; the code below
				// mutates this same object after it is set.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params);

				com.wellebex.mobile.render.RenderState renderState = element.getRenderState();

				this.visibility = renderState.getVisibility();
				this.align = renderState.getAlign();
				this.valign = renderState.getVAlign();
				this.textAlign = renderState.getTextAlign();
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.padding = renderState.getPaddingInsets();
				this.margin = renderState.getMarginInsets();
				this.font = renderState.getFont();
				this.fontColor = renderState.getColor();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				int layout_gravity = getGravity();

				//android:gravity="center_vertical"
				if (textAlign == 0) {
					layout_gravity = (layout_gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
					setGravity(layout_gravity);
				} else if (textAlign == 1) {
					layout_gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
					setGravity(layout_gravity);
				} else if (textAlign == 2) {
					layout_gravity = (layout_gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
					setGravity(layout_gravity);
				}

				// ui组件的align/valign属性
				//android:gravity
				int gravity = params.gravity;
				// Parsed as gravity & VMASK | (HMASK & LEFT): the vertical bits are kept and the
				// horizontal part is replaced. For align 1, HMASK & CENTER_HORIZONTAL is just
				// CENTER_HORIZONTAL.
				if (align == 0) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.HORIZONTAL_GRAVITY_MASK & Gravity.LEFT;
				} else if (align == 1) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.HORIZONTAL_GRAVITY_MASK & Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.HORIZONTAL_GRAVITY_MASK & Gravity.RIGHT;
				}
				if (valign == 0) {
					// Same pattern with the masks swapped: the horizontal bits kept by the align
					// step stay and the vertical part is replaced.
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK & Gravity.TOP;
				} else if (valign == 1) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK & Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK & Gravity.BOTTOM;
				}
				params.gravity = gravity;

				//android:padding
				int left = 0, top = 0, right = 0, bottom = 0;
				addwidth = 0;
				addheight =0 ;
				if (this.padding != null) {
					left = this.padding.left;
					top = this.padding.top;
					right = this.padding.right;
					bottom = this.padding.bottom;
				}
				if(border != null){
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
				// 为阴影预留内边距
				if (boxShadow != null) {
					float rad = boxShadow.getRadius() / 2.0f;
					if (rad > 0) {
						float ofx = boxShadow.getOffsetX();
						float ofy = boxShadow.getOffsetY();
						int wl = 0;
						int wr = 0;
						int ht = 0;
						int hb = 0;

						if (ofy > 0) {
							float v = rad + ofy;
							if (v > 0) {
								int vt = Math.round(v);
								hb = vt;
							}
						} else if (ofy == 0) {

						} else {
							float v = rad - ofy;
							if (v > 0) {
								int vt = Math.round(v);
								ht = vt;
							}
						}


						if (ofx > 0) {
							float v = rad + ofx ;
							if (v > 0) {
								int vt = Math.round(v);
								wr = vt;
							}
						} else if (ofx == 0) {

						} else {
							float v = rad - ofx;
							if (v > 0) {
								int vt = Math.round(v);
								wl = vt;
							}
						}

						addwidth = wl + wr;
						addheight = ht + hb;

						left += wl;
						top += ht;
						right += wr;
						bottom += hb;
					}
				}
				setPadding(left, top, right, bottom);

				if(null != font){
					this.setTextSize(font.size);
					this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					if(font.style == 1){
						this.getPaint().setFakeBoldText(true);
					}else if(font.style == 2){
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}

				if(null != fontColor){
					this.setTextColor(fontColor.getRGB());
				}

				// Null margins from the render state leave the new params at zero margins.
				if (null != margin) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}
				renderState.release();
			}
		}
	}

	@Override
	public void updateComponent() {
		// The refresh runs later on the handler's thread as a UTextRefreshTask holding this view,
		// and only when both the handler and a bound element exist.
		if (null != handler) {
			if (null != element) {
				handler.post(new UTextRefreshTask(this));
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paint order: backgrounds first, then the text via super, then the border on top.
		ViewBackgroundPainter.drawBackground(this, this.background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, this.background9, canvas, bRadiuss, boxShadow);

		super.onDraw(canvas);

		ViewBackgroundPainter.drawBorder(this, this.border, canvas, bRadiuss, boxShadow);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode(EXACTLY) always yields EXACTLY, so both specs rebuilt below are exact, whatever
		// mode the parent passed.
		int modeWidth = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		// By default the recorded real size is the incoming spec size without the shadow extras.
		realWidth = w;
        realHeight = h;
		w += addwidth;
		h += addheight;

		Insets pinsets = null;
		com.wellebex.mobile.render.Insets parentM = null;
		CssRenderState pRS = null;
		BorderStyle pBorder = null;
		// The parent's padding and border are looked up here for percent sizing and used only when
		// a percent size is declared.
		if(null != element && null != element.getParentElement()){
			pRS = element.getParentElement().getRenderState();
			pinsets = pRS.getPaddingInsets();
			pBorder = pRS.getBorder();
			parentM = pBorder.insets;
		}
		if (null != this.width) {
			// 百分比布局
			if (this.width.unit == 2) {

				// Percent sizes use the parent view's last recorded real width, minus this view's
				// margins and the parent's padding and border. For example, 400 - 10 - 10 - 5 - 5
				// - 1 - 1 = 368, and 50% of that gives 184 before addwidth.
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent uiC = pRS == null ? null : (UiComponent) element.getParentElement().getView();
				if (pRS != null) {
					double value = uiC.getRealWidth() - margin.left - margin.right
							- pinsets.left - pinsets.right - parentM.left - parentM.right;
					w = (int) (value * (this.width.value / 100.0));
				} else {
					w = (int) (MeasureSpec.getSize(widthMeasureSpec) * (this.width.value / 100.0));
				}
			} else if (this.width.unit == 1) {
				// Unit 1 is a fixed size used as pixels directly; any other unit keeps the
				// incoming size computed above.
				w = this.width.value;
			}
			// Shadow space is added after resolving, so the content area keeps the declared size.
			// Example: width 100 with addwidth 6 yields an exact 106 spec and realWidth 106.
			w += addwidth;
			realWidth = w;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, modeWidth);
		}
		if (null != this.height) {
			if (this.height.unit == 2) {
				// Height percentages mirror the width logic using the parent's real height,
				// top/bottom margins, padding and border.
				UiComponent uiC = pRS == null ? null : (UiComponent) element.getParentElement().getView();
				if (pRS != null) {
					double value = uiC.getRealHeight() - margin.top - margin.bottom
							- pinsets.top - pinsets.bottom - parentM.top - parentM.bottom;
					h = (int) (value * (this.height.value / 100.0));
				} else {
					h = (int) (MeasureSpec.getSize(heightMeasureSpec) * (this.height.value / 100.0));
				}
			} else if (this.height.unit == 1) {
				h = this.height.value;
			}
			h += addheight;
			realHeight = h;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, modeWidth);
		}

		// An axis with no declared Length passes its original spec through unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public void unbindElement() {
		// onunload runs before the reference is dropped, after which the style fields are cleared.
		if (element != null) {
			element.onunload();
		}
		element = null;
		releaseResouces();
	}
}
