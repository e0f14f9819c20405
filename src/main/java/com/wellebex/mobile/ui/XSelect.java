/*
 * A select-style input shown as single-line text. Its caption and chosen value live in the
 * "caption" and "realvalue" attributes of the bound DOM element. Binding applies the element's
 * render state and, when "ds" is set, requests option data from that URL through the renderer's
 * network client. Releasing a touch opens the choice dialog unless "disable" is "true". Showing,
 * hiding and clearing are all posted to the handler given at construction. applyStyle maps render
 * state onto visibility, gravity, padding, font and colour, adding padding on the sides a box
 * shadow falls on.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.XmlTreeBuilder;
import com.wellebex.mobile.dom.DomNode;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestManager;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.AppConfig;

import java.io.InputStream;
import java.net.URI;

public class XSelect extends Input {
	protected XSelectDialog dialog;
	Handler handler = null;
	Context context;
	private static final String TAG = "XSelect";

	public XSelect(Context context, Handler handler) {
		super(context, handler);
		this.handler = handler;
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Records a choice by writing both attributes and then reapplying style, which puts the
	 * caption into the text. An element must already be bound.
	 */
	public void appendChar(String realValue, String caption) {
		element.setAttribute("realvalue", realValue);
		element.setAttribute("caption", caption);
		applyStyle();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Gaining focus hides the input through the document's script executor, fires onfocus and
		// refreshes style. Losing focus fires onblur and refreshes.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (element != null) {
				((HtmlDocument) element.owner).scriptExecutor.hideInput(element);
				element.onfocus();
				this.refreshStyle();
			}
		} else {
			if (element != null) {
				element.onblur();
				this.refreshStyle();
			}
		}
	}

	@Override
	public void applyStyle() {
		if (element == null)
			return;
		// A missing caption leaves the previous text in place; an empty caption, as written by
		// clear, blanks it.
		if (element.getAttribute("caption") != null) {
			setText(element.getAttribute("caption"));
		}
		// 额外显示的文字
		String tip = element.getAttribute("tip");
		if (tip != null) {
			this.setHint(tip);
		}
		element.refreshRenderState();
		// There are two layouts. Inside a FrameLayout, only the view's own appearance is set.
		// Otherwise new LinearLayout params also carry align, valign and margins.
		if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
			RenderState state = element.getRenderState();
			this.visibility = state.getVisibility();
			this.width = state.getWidth();
			this.height = state.getHeight();
			this.font = state.getFont();
			this.fontColor = state.getColor();
			this.background = state.getBackground();
			this.background9 = state.getBackground9();
			this.border = state.getBorder();
			this.padding = state.getPaddingInsets();
			this.textAlign = state.getTextAlign();
			this.bRadiuss = state.getBorderRadius();
			this.boxShadow = state.getBoxShadow();
			
			// Visibility value 1 shows the view; any other value uses GONE, so the view also gives
			// up its space.
			if (this.visibility == 1) {
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
			}
			int gravity = this.getGravity();
			// Text alignment 0 keeps the vertical bits and sets CENTER_VERTICAL, then keeps the
			// result's vertical bits and sets LEFT, ending at 0x13. Alignment 1 centres both ways,
			// and 2 ends at 0x15 (centre-vertical, right). Since & binds tighter than |, the first
			// line reads (gravity & 0x07) | 0x10.
			if (this.textAlign == 0) {
				gravity = gravity & 0x07 | 0x10;
				gravity = (gravity & 0x70) | 0x03;
				this.setGravity(gravity);
			}
			if (this.textAlign == 1) {
				gravity = Gravity.CENTER;
				this.setGravity(gravity);
			}
			if (this.textAlign == 2) {
				gravity = (gravity & 0x07) | 0x10;
				gravity = (gravity & 0x70) | 0x05;
				this.setGravity(gravity);
			}

			// Total padding is the style padding plus the border insets plus any shadow extra. The
			// shadow sums are reset on each pass so they never accumulate.
			int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
			addwidth = 0;
			addheight = 0;
			if (this.padding != null) {
				paddingLeft = this.padding.left;
				paddingTop = this.padding.top;
				paddingRight = this.padding.right;
				paddingBottom = this.padding.bottom;
			}
			if (this.border != null) {
				paddingLeft += this.border.insets.left;
				paddingTop += this.border.insets.top;
				paddingRight += this.border.insets.right;
				paddingBottom += this.border.insets.bottom;
			}
			// 处理阴影的偏移量
			if (this.boxShadow != null) {
				// Half the shadow radius is added only on the side the offset points to, and a
				// zero offset adds nothing on that axis. Example: radius 8 and offsetY 3 give
				// spacing 4 and bottom 7, top 0; offsetY -3 gives top 7 instead.
				float spacing = this.boxShadow.getRadius() / 2.0f;
				if (spacing > 0) {
					float offsetX = this.boxShadow.getOffsetX();
					float offsetY = this.boxShadow.getOffsetY();

					int left = 0;
					int right = 0;
					int top = 0;
					int bottom = 0;

					if (offsetY > 0) {
						top = 0;
						bottom = ((spacing + offsetY) > 0) ? Math
								.round(spacing + offsetY) : 0;
					} else if (offsetY == 0) {

					} else {
						bottom = 0;
						top = ((spacing - offsetY) > 0) ? Math.round(spacing
								- offsetY) : 0;
					}

					if (offsetX > 0) {
						left = 0;
						right = ((spacing + offsetX) > 0) ? Math.round(spacing
								+ offsetX) : 0;
					} else if (offsetX == 0) {

					} else {
						right = 0;
						left = ((spacing - offsetX) > 0) ? Math.round(spacing
								- offsetX) : 0;
					}
					
					// addwidth and addheight keep the shadow's total extra size on each axis.
					addwidth = left + right;
					addheight = top + bottom;
					
					paddingLeft = paddingLeft + left;
					paddingTop = paddingTop + top;
					paddingRight = paddingRight + right;
					paddingBottom = paddingBottom + bottom;
				}
			}

			this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			if (this.font != null) {
				// Style 1 makes the text bold through fake-bold paint in this branch, and style 2
				// sets italic. Nothing here resets an earlier bold or italic when the style
				// changes.
				setTextSize(this.font.size);
				if (this.font.style == 1) {
					this.getPaint().setFakeBoldText(true);
				} else if (this.font.style == 2) {
					this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				}
			}

			if (this.fontColor != null) {
				setTextColor(this.fontColor.getRGB());
			}
			// The render state is released only after every value has been copied into fields.
			state.release();
		} else {
			// Fresh LinearLayout params replace any previous layout params on each call.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(p);
			RenderState state = element.getRenderState();
			this.visibility = state.getVisibility();
			this.align = state.getAlign();
			this.valign = state.getVAlign();

			this.textAlign = state.getTextAlign();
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
				this.setVisibility(View.GONE);
			}
			
			int gravity = this.getGravity();
			if (this.textAlign == 0) {
				gravity = gravity & 0x07 | 0x10;
				gravity = (gravity & 0x70) | 0x03;
				this.setGravity(gravity);
			}
			if (this.textAlign == 1) {
				gravity = Gravity.CENTER;
				this.setGravity(gravity);
			}
			if (this.textAlign == 2) {
				gravity = (gravity & 0x07) | 0x10;
				gravity = (gravity & 0x70) | 0x05;
				this.setGravity(gravity);
			}

			// align 0, 1 and 2 set left, centre-horizontal and right, keeping the vertical bits.
			// valign 0, 1 and 2 set top (0x30), centre-vertical (0x10) and bottom (0x50), keeping
			// the horizontal bits.
			int gravit = p.gravity;
			if (this.align == 0) {
				gravit = (gravit & 0x70) | 0x03;
			}
			if (this.align == 1) {
				gravit = (gravit & 0x70) | 0x01;
			}
			if (this.align == 2) {
				gravit = (gravit & 0x70) | 0x05;
			}
			if (this.valign == 0) {
				gravit = (gravit & 0x07) | 0x30;
			}
			if (this.valign == 1) {
				gravit = (gravit & 0x07) | 0x10;
			}
			if (this.valign == 2) {
				gravit = (gravit & 0x07) | 0x50;
			}
			p.gravity = gravit;

			int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
			addwidth = 0;
			addheight = 0;
			if (this.padding != null) {
				paddingLeft = this.padding.left;
				paddingTop = this.padding.top;
				paddingRight = this.padding.right;
				paddingBottom = this.padding.bottom;
			}
			if (this.border != null) {
				paddingLeft += this.border.insets.left;
				paddingTop += this.border.insets.top;
				paddingRight += this.border.insets.right;
				paddingBottom += this.border.insets.bottom;
			}
			
			// 处理阴影的偏移量
			if (this.boxShadow != null) {
				float spacing = this.boxShadow.getRadius() / 2.0f;
				if (spacing > 0) {
					float offsetX = this.boxShadow.getOffsetX();
					float offsetY = this.boxShadow.getOffsetY();

					int left = 0;
					int right = 0;
					int top = 0;
					int bottom = 0;

					if (offsetY > 0) {
						top = 0;
						bottom = ((spacing + offsetY) > 0) ? Math
								.round(spacing + offsetY) : 0;
					} else if (offsetY == 0) {

					} else {
						bottom = 0;
						top = ((spacing - offsetY) > 0) ? Math.round(spacing
								- offsetY) : 0;
					}

					if (offsetX > 0) {
						left = 0;
						right = ((spacing + offsetX) > 0) ? Math.round(spacing
								+ offsetX) : 0;
					} else if (offsetX == 0) {

					} else {
						right = 0;
						left = ((spacing - offsetX) > 0) ? Math.round(spacing
								- offsetX) : 0;
					}
					
					addwidth = left + right;
					addheight = top + bottom;
					
					paddingLeft = paddingLeft + left;
					paddingTop = paddingTop + top;
					paddingRight = paddingRight + right;
					paddingBottom = paddingBottom + bottom;
				}
			}

			this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			
			// Margins are applied only in this branch; the FrameLayout branch ignores them.
			if (this.margin != null) {
				p.leftMargin = this.margin.left;
				p.topMargin = this.margin.top;
				p.rightMargin = this.margin.right;
				p.bottomMargin = this.margin.bottom;
			}
			if (this.font != null) {
				setTextSize(this.font.size);
				if (this.font.style == 1) {
					// This branch makes bold with a bold typeface, unlike the fake-bold paint used
					// for the FrameLayout case.
					this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				}
				if (this.font.style == 2) {
					this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				}
			}
			if (this.fontColor != null) {
				setTextColor(this.fontColor.getRGB());
			}

			state.release();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a touch release acts; press and move are ignored. It always returns true, so the
		// view consumes every touch. An element must be bound, since its attribute is read.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// parseBoolean is true only for "true", ignoring case, so a missing or any other
			// "disable" value leaves the select enabled.
			if (!Boolean.parseBoolean(element.getAttribute("disable"))) {				
				show();
			} 
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return true;
	}

	@Override
	public void bindElement(Element2 element) {
		// Order matters: the view is bound and styled before onload fires, and the data request is
		// sent last.
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
		compile = new XmlTreeBuilder();
		String url = this.element.getAttribute("ds");
		// A missing or blank "ds" sends no request.
		if (url != null && url.trim().length() > 0) {
			try {
				URI src = URI.create(url);
				this.context = getContext();
				this.xselect = this;
				// A relative "ds" URL is resolved against the owning document's base URI.
				src = element.owner.baseUri.resolve(src);
				this.netClient = element.owner.getRendererContext()
						.getNetClient();
				Request packet = new Request(src);
				// Sent once with no retry; the response goes to XSelectDataCallback.
				packet.retryCount = 0;
				packet.type = 98;
				packet.addListener(new XSelectDataCallback(this));
				this.netClient.sendPacket(packet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void unbindElement() {
		// Unbinding also dismisses an open choice dialog and drops the reference to it.
		super.unbindElement();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (AppConfig.logEnabled)
			Log.e(TAG, "unbindElement");
	}

	@Override
	public void initComponent(Context c) {

	}

	public void show() {
		// The dialog is opened on the handler's thread rather than directly in the caller's.
		handler.post(new XSelectDialogShowRunner(this));
	}

	@Override
	public void clear() {
		// Clearing empties both the caption and the value, then reapplies style through the
		// handler. It does nothing when no element is bound.
		if (element != null) {
			element.setAttribute("caption", "");
			element.setAttribute("realvalue", "");
			handler.post(new XSelectStyleRunner(this));
		}
	}

	public void hide() {
		// Dismissal is likewise posted to the handler.
		handler.post(new XSelectDialogDismissRunner(this));
	}

	XmlTreeBuilder compile;
	DomNode compiledXml;
	private RequestManager netClient;
	XSelect xselect;
	InputStream input;
	
	/**
	 * Returns the chosen value from "realvalue", or null when none is set. An element must be
	 * bound.
	 */
	public String getXSelectChars(){
		String realValue = element.getAttribute("realvalue");
		if (realValue != null) {
			return realValue;
		}
		return null;
	}
	
	/**
	 * The value is overwritten from render state before use; -1 matches no alignment branch.
	 */
	private int textAlign = -1;
	/**
	 * These two fields hold the shadow's extra padding per axis, computed in applyStyle.
	 */
	private int addwidth = 0;
	private int addheight = 0;

}
