/*
 * Clickable, focusable container whose look and box metrics come from its bound element's
 * RenderState, with touch handling that drives the element's hover, focus and click callbacks.
 * bindElement binds the element, calls applyStyle for the full style (visibility, gravity,
 * padding, margins) and links to a parent div that has an ontop attribute. refreshStyle later
 * re-reads only the visual fields after focus and touch changes. The touch code shares canClick,
 * ontopFired and the parent div's scrollTop flag, so a pull-down on a parent scrolled to its top
 * fires the div's ontop instead of a click.
 */
package com.wellebex.mobile.ui.plus;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.ui.Box;
import com.wellebex.mobile.ui.VScrollContainer;

public class Group extends Box{

	/**
	 * A move up to this many pixels outside the bounds still counts as inside.
	 */
	private int mTouchSlop;
	/**
	 * Whether the next ACTION_UP fires onclick. Leaving the area or an ontop pull clears it; an UP
	 * that skips the click sets it true again.
	 */
	boolean canClick = true;
	/**
	 * Y of the last ACTION_DOWN, recorded in onInterceptTouchEvent and compared with move
	 * positions for the ontop pull.
	 */
	private float downPos = 0;
	/**
	 * True only when the parent element is a div with a non-empty ontop attribute; bindElement
	 * sets it together with parentDiv.
	 */
	private boolean requestPatentTop = false;
	private VScrollContainer parentDiv = null;
	/**
	 * From the disable attribute; when true, every touch is intercepted and swallowed without any
	 * callback.
	 */
	private boolean disable = false;
	/**
	 * Starts true, but applyStyle sets it with Boolean.valueOf, so a missing attribute or any
	 * value other than "true" makes it false, and onInterceptTouchEvent then keeps every touch
	 * from the children.
	 */
	private boolean eventpass = true;
	/**
	 * Set when a move fired ontop in this gesture, so moving back inside cannot re-enable the
	 * click; cleared on UP and CANCEL.
	 */
	private boolean ontopFired = false;

	public Group(Context context, Handler handler) {
		super(context, handler);
		mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
		// Clickable and focusable in touch mode, so requestFocus in onTouchEvent can move focus
		// here and reach onFocusChanged.
		this.setClickable(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	@Override
	public void applyStyle() {
		// Does nothing until an element is bound. Attributes are read before refreshRenderState,
		// and each branch releases the render state once it has been read.
		if (element != null) {

			String dis = element.getAttribute("disable");
			disable = Boolean.valueOf(dis);		
			String eventp = element.getAttribute("eventpass");
			eventpass = Boolean.valueOf(eventp);

			element.refreshRenderState();

			// Outside a FrameLayout the group gets fresh WRAP_CONTENT LinearLayout params and also
			// takes align, valign and margins. Inside one, the existing params stay and only size,
			// visuals and padding are read.
			if (getParent() == null || !(getParent() instanceof FrameLayout)) {
				LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				setLayoutParams(parentParams);

				RenderState renderState = element.getRenderState();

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

				// Only visibility 1 shows the group; any other value makes it GONE, so it takes no
				// space.
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				// Starts from the params' default gravity of -1. Each axis step replaces its own
				// bits and keeps the other axis, e.g. align 1 then valign 2 gives
				// CENTER_HORIZONTAL | BOTTOM.
				int gravity = parentParams.gravity;

				// horizontal
				if (align == 0) { // left
					gravity = Gravity.LEFT | (gravity & Gravity.VERTICAL_GRAVITY_MASK);
				}
				if (align == 1) { // center
					gravity = Gravity.CENTER_HORIZONTAL
							| (gravity & Gravity.VERTICAL_GRAVITY_MASK);
				}
				if (align == 2) { // right
					gravity = Gravity.RIGHT | (gravity & Gravity.VERTICAL_GRAVITY_MASK);
				}

				// vertical
				if (valign == 0) { // top
					gravity = Gravity.TOP | (gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
				}
				if (valign == 1) { // center
					gravity = Gravity.CENTER_VERTICAL
							| (gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
				}
				if (valign == 2) { // bottom
					gravity = Gravity.BOTTOM | (gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
				}

				parentParams.gravity = gravity;

				// If align and valign are both outside 0 to 2, gravity stays -1; the view then
				// uses TOP while the params keep -1.
				if (gravity == -1) {
					gravity = Gravity.TOP;
				}

				this.setGravity(gravity);

				mGravity = gravity;

				// Total padding is padding plus border insets plus shadow space; addwidth and
				// addheight record only the shadow part.
				addwidth = 0;
				addheight = 0;
				int padl = 0;
				int padr = 0;
				int padt = 0;
				int padb = 0;
				if (padding != null) {
					padl = padding.left;
					padt = padding.top;
					padr = padding.right;
					padb = padding.bottom;
				}

				if (border != null) {
					padl += border.insets.left;
					padt += border.insets.top;
					padr += border.insets.right;
					padb += border.insets.bottom;
				}

				if (boxShadow != null) {
					float blur = boxShadow.getRadius();

					if (blur / 2 > 0) {
						float curveRadius = blur / 2;
						float xOffset = boxShadow.getOffsetX();
						float yOffset = boxShadow.getOffsetY();

						int shadowPadL = 0;
						int shadowPadR = 0;
						int shadowPadT = 0;
						int shadowPadB = 0;

						// Shadow space is half the blur plus the offset, on the side the offset
						// points to. E.g. blur 8, yOffset 3 and xOffset -2 give bottom 7 and left
						// 6, so addheight 7 and addwidth 6. A zero offset adds nothing on that
						// axis, and a blur of 0 or less adds none.
						if (yOffset > 0) {
							if (curveRadius + yOffset > 0) {
								shadowPadB = Math.round(curveRadius + yOffset);
							}
						} else if (yOffset == 0) {
						} else {
							if (curveRadius - yOffset > 0) {
								shadowPadT = Math.round(curveRadius - yOffset);
							}
						}

						if (xOffset > 0) {
							if (curveRadius + xOffset > 0) {
								shadowPadR = Math.round(curveRadius + xOffset);
							}
						} else if (xOffset == 0) {
						} else {
							if (curveRadius - xOffset > 0) {
								shadowPadL = Math.round(curveRadius - xOffset);
							}
						}

						padl += shadowPadL;
						padt += shadowPadT;
						padr += shadowPadR;
						padb += shadowPadB;

						addwidth = shadowPadL + shadowPadR;
						addheight = shadowPadT + shadowPadB;
					}
				}

				this.setPadding(padl, padt, padr, padb);
				// Margins are set only here, since a FrameLayout parent's params are left
				// untouched.
				if (margin != null) {
					parentParams.leftMargin = margin.left;
					parentParams.topMargin = margin.top;
					parentParams.rightMargin = margin.right;
					parentParams.bottomMargin = margin.bottom;
				}
				renderState.release();
			} else {
				RenderState renderState = element.getRenderState();

				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();	
				padding = renderState.getPaddingInsets();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				addwidth = 0;
				addheight = 0;

				int padl = 0;
				int padr = 0;
				int padt = 0;
				int padb = 0;
				if (padding != null) {
					padl = padding.left;
					padt = padding.top;
					padr = padding.right;
					padb = padding.bottom;
				}

				if (border != null) {
					padl += border.insets.left;
					padt += border.insets.top;
					padr += border.insets.right;
					padb += border.insets.bottom;
				}

				if (boxShadow != null) {
					float blur = boxShadow.getRadius();
					if (blur / 2 > 0) {
						float curveRadius = blur / 2;
						float xOffset = boxShadow.getOffsetX();
						float yOffset = boxShadow.getOffsetY();

						int shadowPadL = 0;
						int shadowPadR = 0;
						int shadowPadT = 0;
						int shadowPadB = 0;

						if (yOffset > 0) {
							if (curveRadius + yOffset > 0) {
								shadowPadB = Math.round(curveRadius + yOffset);
							}
						} else if (yOffset == 0) {
						} else {
							if (curveRadius - yOffset > 0) {
								shadowPadT = Math.round(curveRadius - yOffset);
							}
						}

						if (xOffset > 0) {
							if (curveRadius + xOffset > 0) {
								shadowPadR = Math.round(curveRadius + xOffset);
							}
						} else if (xOffset == 0) {
						} else {
							if (curveRadius - xOffset > 0) {
								shadowPadL = Math.round(curveRadius - xOffset);
							}
						}

						padl += shadowPadL;
						padt += shadowPadT;
						padr += shadowPadR;
						padb += shadowPadB;

						addwidth = shadowPadL + shadowPadR;
						addheight = shadowPadT + shadowPadB;
					}
				}

				this.setPadding(padl, padt, padr, padb);
				renderState.release();
			}
		}
	}

	@Override
	public void bindElement(Element2 element) {
		// applyStyle reads this.element, so it must come after the assignment; onload fires once
		// the style is applied.
		this.element = element;
		this.element.bindView(this);
		initComponent(this.getContext());
		applyStyle();
		this.element.onload();

		// The ontop link is reset on each bind, so a rebind under another parent drops the old
		// div.
		requestPatentTop = false;
		parentDiv = null;

		Element2 group = this.element.getParentElement();
		if (group != null && "div".equals(group.getTagName())) {

			String v = this.element.getParentElement().getAttribute("ontop");
			if (v != null && v.length() > 0) {
				// The div's view is cast to VScrollContainer; any other view type throws
				// ClassCastException here.
				parentDiv = (VScrollContainer) group.getView();
				requestPatentTop = true;
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (element != null) {
			if (gainFocus) {
				element.onfocus();
				this.refreshStyle();
			} else {
				// Losing focus clears both hover and focus before onblur; both directions restyle
				// so the look follows focus.
				element.focus = false;
				element.hover = false;
				element.onblur();
				this.refreshStyle();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded before the checks, so it is set whether or not the touch is taken from the
			// children.
			downPos = ev.getY();
		}
		if (disable || !eventpass) {
			// Returning true sends the rest of the gesture to this group's onTouchEvent instead of
			// its children.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (disable) {
			// A disabled group consumes the event without changing state or firing callbacks.
			return true;
		}

		super.onTouchEvent(event);

		// Focus is requested on every event, which reaches onFocusChanged when focus moves here.
		requestFocus();
		requestFocusFromTouch();

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (element != null) {
					element.hover = true;
					element.focus = false;
				}
				refreshStyle();
				break;

			case MotionEvent.ACTION_UP:
				if (element != null) {
					element.hover = false;
					element.focus = true;

					// A click fires only if nothing cancelled it during the gesture; otherwise the
					// flag is re-armed for the next tap.
					if (canClick) {
						element.onclick();
					} else {
						canClick = true;
					}
					ontopFired = false;

					// Re-arms the parent div so a later pull can fire ontop again.
					if (requestPatentTop && parentDiv != null) {
						parentDiv.scrollTop = true;
					}
				}
				refreshStyle();
				break;

			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();

				if (element != null) {

					// An ontop pull needs the parent div armed, scrolled to its top and no shorter
					// than its content, plus a drag more than 50 px below the down point. E.g.
					// down at y 20 and a move to y 75 fires it. It fires the parent's ontop once,
					// disarms the div and blocks the click.
					if (requestPatentTop && parentDiv != null && parentDiv.scrollTop && parentDiv.getScrollY() <= 0 && parentDiv.getMeasuredHeight() >= parentDiv.getChildHeight()) {
						if (y - downPos > 50) {
							element.getParentElement().ontop();
							parentDiv.scrollTop = false;
							canClick = false;
							ontopFired = true;
							break;
						}
					}

					// Inside the bounds widened by the slop, the click stays possible unless ontop
					// fired, and moving back in re-enables it. Outside, the click is cancelled and
					// hover and focus are cleared.
					if (x >= -(mTouchSlop) && x < getWidth() + mTouchSlop
							&& y >= -(mTouchSlop) && y < getHeight() + mTouchSlop) {
						canClick = !ontopFired;
					} else {
						canClick = false;
						element.hover = false;
						element.focus = false;
					}
				}
				refreshStyle();
				break;

			case MotionEvent.ACTION_CANCEL:
				// Cancel clears all gesture state and re-arms the div as UP does, but fires no
				// click.
				if (element != null) {
					element.hover = false;
					element.focus = false;
				}
				canClick = true;
				ontopFired = false;
				if (requestPatentTop && parentDiv != null) {
					parentDiv.scrollTop = true;
				}
				refreshStyle();
				break;

			default:
				break;
		}
		// Always consumes, so this group keeps receiving the rest of each gesture.
		return true;
	}

	public void refreshStyle() {
		// Re-reads size and visual fields after hover or focus changes, leaving visibility,
		// gravity, padding and margins from applyStyle alone. Shadow space comes out only as the
		// totals addwidth and addheight, so the side each part is counted on does not change the
		// result.
		if (element != null) {
			element.refreshRenderState();
			if (getParent() == null || !(getParent() instanceof FrameLayout)) {
				
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();	
				bRadiuss = renderState.getBorderRadius();
				
				boxShadow = renderState.getBoxShadow();
				addwidth = 0;
				addheight = 0;
				if (boxShadow != null) {
					float blur = boxShadow.getRadius();
					if (blur / 2 > 0) {
						float curveRadius = blur / 2;
						float xOffset = boxShadow.getOffsetX();
						float yOffset = boxShadow.getOffsetY();

						int shadowPadL = 0;
						int shadowPadR = 0;
						int shadowPadT = 0;
						int shadowPadB = 0;

						if (yOffset > 0) {
							if (curveRadius + yOffset > 0) {
								shadowPadT = Math.round(curveRadius + yOffset);
							}
						} else if (yOffset == 0) {
						} else {
							if (curveRadius - yOffset > 0) {
								shadowPadB = Math.round(curveRadius - yOffset);
							}
						}

						if (xOffset > 0) {
							if (curveRadius + xOffset > 0) {
								shadowPadR = Math.round(curveRadius + xOffset);
							}
						} else if (xOffset == 0) {
						} else {
							if (curveRadius - xOffset > 0) {
								shadowPadL = Math.round(curveRadius - xOffset);
							}
						}

						addwidth = shadowPadL + shadowPadR;
						addheight = shadowPadT + shadowPadB;
					}
				}
				renderState.release();
			} else {
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();	
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				addwidth = 0;
				addheight = 0;

				if (boxShadow != null) {
					float blur = boxShadow.getRadius();
					if (blur / 2 > 0) {
						float curveRadius = blur / 2;
						float xOffset = boxShadow.getOffsetX();
						float yOffset = boxShadow.getOffsetY();

						int shadowPadL = 0;
						int shadowPadR = 0;
						int shadowPadT = 0;
						int shadowPadB = 0;

						if (yOffset > 0) {
							if (curveRadius + yOffset > 0) {
								shadowPadT = Math.round(curveRadius + yOffset);
							}
						} else if (yOffset == 0) {
						} else {
							if (curveRadius - yOffset > 0) {
								shadowPadB = Math.round(curveRadius - yOffset);
							}
						}

						if (xOffset > 0) {
							if (curveRadius + xOffset > 0) {
								shadowPadR = Math.round(curveRadius + xOffset);
							}
						} else if (xOffset == 0) {
						} else {
							if (curveRadius - xOffset > 0) {
								shadowPadL = Math.round(curveRadius - xOffset);
							}
						}

						addwidth = shadowPadL + shadowPadR;
						addheight = shadowPadT + shadowPadB;
					}
				}
				renderState.release();
			}
		}
	}
}
