/*
 * Renders one table cell: a LinearLayout bound to an Element2, whose CSS render state it copies
 * into layout params, gravity, padding and drawing fields. bindElement stores the element and lets
 * it bind this view, then runs applyStyle before the element's onload, so the style is in place
 * first. applyStyle folds padding, border widths and box-shadow room into the view padding, and
 * keeps the shadow's extra size in addwidth and addheight for onMeasure to add. onMeasure turns
 * pixel or percentage width and height into exact specs and records them in realWidth and
 * realHeight, which child cells read for their own percentages. updateComponent defers a refresh
 * to the handler.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.LayoutBox;
import com.wellebex.mobile.render.RenderState;

public class Td extends LinearLayout implements ContainerComponent {
	private static final String TAG = "Td";
	protected Element2 element;
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected BorderStyle border = null;
	/**
	 * Corner radii that draw passes to ViewBackgroundPainter for the background, the nine-patch
	 * image and the border.
	 */
	protected float[][] bRadiuss = null;
	protected BoxShadow boxShadow = null;
	protected FontStyle font = null;
	protected Color2 fontColor = null;
	protected Length width = new Length("100%");
	protected Length height = null;
	/**
	 * Size this cell settled on in its last onMeasure; child views read it through getRealWidth
	 * and getRealHeight as the base for their percentage sizes.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected int align = -1;
	protected int valign = -1;
	/**
	 * A value of 1 shows the cell; applyStyle hides it for any other value from the render state.
	 */
	protected int visibility = 1;
	protected Handler handler = null;
	/**
	 * Extra width and height taken up by the box shadow; applyStyle rebuilds them each time and
	 * onMeasure adds them to the size.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	public Td(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// Colour 0 is fully transparent, so only what draw paints itself shows behind the
		// children.
		this.setBackgroundColor(0);
	}

	@Override
	public void addComponent(UiComponent uiComp) {
		this.addView((View) uiComp);
		// A child whose element has render-state position 1 or 2 is also registered with the
		// element's owner as a LayoutBox; a child without a render state gets -1 and is only added
		// as a view.
		Element2 linke = uiComp.getBindedElement();
		if (linke != null) {
			int pos = -1;
			if (linke.getRenderState() == null) {
				pos = -1;
			}else{
				pos = linke.getRenderState().getPosition();
			}
			if (pos == 1|| pos == 2) {
				linke.owner.addCompDetails(new LayoutBox(uiComp));
			}
		}
	}

	@Override
	public void addComponent(UiComponent uiComp, int position) {
		// Inserts at the given child index and, unlike the single-argument form, registers no
		// LayoutBox.
		this.addView((View) uiComp, position);
	}

	@Override
	public void applyStyle() {
		if (element == null) {
			return;
		}
		// The render state is refreshed before it is read, so the fields below come from the
		// element's current styles.
		element.refreshRenderState();
		
		
		// Inside a TableRow, or with no parent yet, the cell gets row layout params, alignment and
		// margins; inside a FrameLayout those are skipped, and only size, padding, colours and
		// visibility are taken.
		if (this.getParent() == null || (!(this.getParent() instanceof FrameLayout))) {
			// -1 is MATCH_PARENT for both width and height.
			TableRow.LayoutParams params = new TableRow.LayoutParams(-1, -1);

			if (element.getAttribute("colspan") != null) {
				// A colspan that is not a whole number keeps the default span.
				try {
					params.span = Integer.valueOf(element.getAttribute("colspan"));
				} catch (NumberFormatException e) {
				}
			}

			// Weight 1 on every cell makes the row share leftover width equally among its cells.
			params.weight = 1;

			this.setLayoutParams(params);

			RenderState state = element.getRenderState();
			this.visibility = state.getVisibility();
			this.align = state.getAlign();
			this.valign = state.getVAlign();
			this.width = state.getWidth();
			this.height = state.getHeight();
			this.padding = state.getPaddingInsets();

			this.margin = state.getMarginInsets();

			this.font = state.getFont();
			this.fontColor = state.getColor();
			this.background = state.getBackground();
			this.background9 = state.getBackground9();
			this.border = state.getBorder();
			this.bRadiuss = state.getBorderRadius();
			this.boxShadow = state.getBoxShadow();

			if (this.visibility == 1) {
				this.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the cell's space in the row, so a hidden cell does not shift the
				// columns; the FrameLayout branch uses GONE instead.
				this.setVisibility(View.INVISIBLE);
			}

			int gravity = params.gravity;

			// & binds tighter than |, so each case keeps the vertical bits and replaces the
			// horizontal ones; the valign block below does the reverse. A value of -1, or any
			// value other than 0, 1 or 2, leaves that axis as it was.
			if (this.align == 0) {
				gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK
						| Gravity.LEFT;
			} else if (this.align == 1) {
				gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK
						| Gravity.CENTER_HORIZONTAL;
			} else if (this.align == 2) {
				gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK
						| Gravity.RIGHT;
			}

			if (this.valign == 0) {
				gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK
						| Gravity.TOP;
			} else if (this.valign == 1) {
				gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK
						| Gravity.CENTER_VERTICAL;
			} else if (this.valign == 2) {
				gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK
						| Gravity.BOTTOM;
			}
			this.setGravity(gravity);

			// Final padding on each side is CSS padding plus border width plus shadow room, so
			// children start inside the border and the shadow area.
			int left = 0, top = 0, right = 0, bottom = 0;

			addwidth = 0;
			addheight = 0;
			if (this.padding != null) {
				left += this.padding.left;
				top += this.padding.top;
				right += this.padding.right;
				bottom += this.padding.bottom;
			}

			if (this.border != null) {
				left += this.border.insets.left;
				top += this.border.insets.top;
				right += this.border.insets.right;
				bottom += this.border.insets.bottom;
			}
			if (this.boxShadow != null) {
				// Half the shadow radius is used as its spread, added on the side the offset
				// points to. For radius 8, offsetY 3 and offsetX -2: the spread is 4, the bottom
				// gets 7 and the left gets 6, so addheight is 7 and addwidth is 6. A zero offset
				// adds nothing on that axis, and a radius of 0 or less adds nothing at all.
				float radius = boxShadow.getRadius() / 2.0f;
				if (radius > 0) {
					float offsetx = boxShadow.getOffsetX();
					float offsety = boxShadow.getOffsetY();
					int addheight1 = 0, addheight2 = 0, addwidth1 = 0, addwidth2 = 0;
					if (offsety > 0) {
						if (radius + offsety > 0) {
							addheight2 = Math.round(radius + offsety);
						}
					} else if (offsety == 0.0f) {
						addheight1 = addheight2 = 0;
					} else {
						if (radius - offsety > 0) {
							addheight1 = Math.round(radius - offsety);
						}
					}
					if (offsetx > 0) {
						if (radius + offsetx > 0) {
							addwidth2 = Math.round(radius + offsetx);
						}
					} else if (offsetx == 0.0f) {
						addwidth1 = addwidth2 = 0;
					} else {
						if (radius - offsetx > 0) {
							addwidth1 = Math.round(radius - offsetx);
						}
					}
					addwidth = addwidth1 + addwidth2;
					addheight = addheight1 + addheight2;
					left += addwidth1;
					top += addheight1;
					right += addwidth2;
					bottom += addheight2;
				}
			}
			setPadding(left, top, right, bottom);

			// The render state is released once its values have been read into the fields.
			state.release();

		} else {
			// Same steps as the table branch, but without layout params, margins or alignment.
			RenderState state = element.getRenderState();
			this.visibility = state.getVisibility();
			this.width = state.getWidth();
			this.height = state.getHeight();
			this.padding = state.getPaddingInsets();

			this.font = state.getFont();
			this.fontColor = state.getColor();
			this.background = state.getBackground();
			this.background9 = state.getBackground9();
			this.border = state.getBorder();
			this.bRadiuss = state.getBorderRadius();
			this.boxShadow = state.getBoxShadow();

			if (this.visibility == 1) {
				this.setVisibility(View.VISIBLE);
			} else {
				// GONE takes the cell out of the frame's layout entirely.
				this.setVisibility(View.GONE);
			}

			int left = 0, top = 0, right = 0, bottom = 0;
			addwidth = 0;
			addheight = 0;
			if (this.padding != null) {
				left += this.padding.left;
				top += this.padding.top;
				right += this.padding.right;
				bottom += this.padding.bottom;
			}

			if (this.border != null) {
				left += this.border.insets.left;
				top += this.border.insets.top;
				right += this.border.insets.right;
				bottom += this.border.insets.bottom;
			}
			if (this.boxShadow != null) {
				float radius = boxShadow.getRadius() / 2.0f;
				if (radius > 0) {
					float offsetx = boxShadow.getOffsetX();
					float offsety = boxShadow.getOffsetY();
					int addheight1 = 0, addheight2 = 0, addwidth1 = 0, addwidth2 = 0;
					if (offsety > 0) {
						if (radius + offsety > 0) {
							addheight2 = Math.round(radius + offsety);
						}
					} else if (offsety == 0.0f) {
						addheight1 = addheight2 = 0;
					} else {
						if (radius - offsety > 0) {
							addheight1 = Math.round(radius - offsety);
						}
					}
					if (offsetx > 0) {
						if (radius + offsetx > 0) {
							addwidth2 = Math.round(radius + offsetx);
						}
					} else if (offsetx == 0.0f) {
						addwidth1 = addwidth2 = 0;
					} else {
						if (radius - offsetx > 0) {
							addwidth1 = Math.round(radius - offsetx);
						}
					}
					addwidth = addwidth1 + addwidth2;
					addheight = addheight1 + addheight2;
					left += addwidth1;
					top += addheight1;
					right += addwidth2;
					bottom += addheight2;
				}
			}
			setPadding(left, top, right, bottom);

			state.release();
		}
	}

	@Override
	public void bindElement(Element2 linkElement) {
		// The element is set first because applyStyle returns early while it is null.
		this.element = linkElement;
		this.element.bindView(this);
		this.initComponent(this.getContext());
		this.applyStyle();
		element.onload();
	}

	@Override
	public boolean containComponent(UiComponent uiComp) {
		// indexOfChild finds only direct children and returns -1 for anything else.
		return (this.indexOfChild((View) uiComp) >= 0);
	}

	@Override
	public void destoryComponent() {

	}

	@Override
	public void draw(Canvas canvas) {
		// Painting order is background, then nine-patch image, then border, then the children on
		// top. super.draw is not called, so the view's standard background drawable is not drawn.
		ViewBackgroundPainter.drawBackground(this, this.background, canvas,
				this.bRadiuss, this.boxShadow);
		ViewBackgroundPainter.drawBackground9(this, this.background9, canvas,
				this.bRadiuss, this.boxShadow);
		ViewBackgroundPainter.drawBorder(this, this.border, canvas,
				this.bRadiuss, this.boxShadow);
		this.dispatchDraw(canvas);
	}
	
	@Override
	public Element2 getBindedElement() {
		return this.element;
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
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 重新计算宽高
		int widthMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		// getMode of the EXACTLY constant is EXACTLY, so both rebuilt specs below are exact sizes.
		int initWidth = MeasureSpec.getSize(widthMeasureSpec);
		int initHeight = MeasureSpec.getSize(heightMeasureSpec);
		this.realWidth = initWidth;
		this.realHeight = initHeight;
		initWidth += addwidth;
		initHeight += addheight;
		double value = 0;
		CssRenderState parentstate = null;
		Insets paddings = null;
		Insets borders = null;
		// The parent's padding and border come from the parent element's render state, while its
		// available size comes from the parent's view through getRealWidth or getRealHeight.
		if (this.element != null && this.element.getParentElement() != null) {
			parentstate = this.element.getParentElement().getRenderState();
			paddings = parentstate.getPaddingInsets();
			borders = parentstate.getBorder().insets;
		}
		if (this.width != null) {
			// unit 2: percentage of the parent, unit 1: pixels
			if (this.width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent linkparent = parentstate == null ? null : (UiComponent) this.element
						.getParentElement().getView();
				// Example: a parent real width of 400, no cell margins, parent padding of 10 per
				// side and a border of 1 per side give (400 - 22) * 50 / 100 = 189 for 50%, which
				// becomes 195 after a shadow addwidth of 6.
				if (parentstate != null)
					value = (linkparent.getRealWidth() - this.margin.left
							- this.margin.right - paddings.left - paddings.right
							- borders.left - borders.right)
							* (((double) this.width.value) / 100);
				else
					value = MeasureSpec.getSize(widthMeasureSpec)
							* (((double) this.width.value) / 100);
				initWidth = (int) Math.round(value);
			}
			// Unit 1 takes the pixel value directly.
			this.realWidth = this.width.unit == 1 ? this.width.value
					: initWidth;
			this.realWidth += addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.realWidth,
					widthMode);
		}

		if (this.height != null) {
			// Height is resolved the same way, from the parent's real height minus top and bottom
			// margins, padding and borders.
			if (this.height.unit == 2) {
				UiComponent linkparent = parentstate == null ? null : (UiComponent) this.element
						.getParentElement().getView();
				if (parentstate != null)
					value = (linkparent.getRealHeight() - this.margin.top
							- this.margin.bottom - paddings.top - paddings.bottom
							- borders.top - borders.bottom)
							* (((double) this.height.value) / 100);
				else
					value = MeasureSpec.getSize(heightMeasureSpec)
							* (((double) this.height.value) / 100);
				initHeight = (int) Math.round(value);
			}
			this.realHeight = this.height.unit == 1 ? this.height.value
					: initHeight;
			this.realHeight += addheight;
			// Built with the same exact mode as the width.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.realHeight,
					widthMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResouces() {
		// Clears the style fields so they no longer hold render-state objects.
		this.margin = null;
		this.padding = null;
		this.border = null;
		this.font = null;
		this.fontColor = null;
		this.width = null;
		this.height = null;
	}

	@Override
	public void removeAllComponent() {
		this.removeAllViews();
	}

	@Override
	public void removeComponent(UiComponent uiComp) {
		this.removeView((View) uiComp);
	}

	@Override
	public void unbindElement() {
		// The element is cleared first, so applyStyle and updateComponent do nothing after
		// unbinding.
		this.element = null;
		this.releaseResouces();
		this.removeAllViews();
		this.removeAllViewsInLayout();
	}

	@Override
	public void updateComponent() {
		if (handler == null || element == null)
			return;
		// The refresh is posted rather than run here, so it runs later on the handler's thread;
		// without a handler or a bound element nothing is queued.
		handler.post(new TdRefresher(this));
	}
}
