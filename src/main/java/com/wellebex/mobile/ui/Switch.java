/*
 * Shows an on/off switch bound to a DOM element whose "value" attribute holds "1" or "0", and
 * sizes and spaces itself from that element's CSS-like render state. bindElement stores the
 * element and calls applyStyle. applyStyle syncs the checked state and drawable from the
 * attribute, then copies visibility, size, padding, border and shadow into fields, plus margin and
 * alignment when the parent is not a FrameLayout. onMeasure turns those fields into exact measure
 * specs. onTouchEvent writes each toggle back to the element and fires its open/close and change
 * callbacks; updateComponent posts a SwitchRefresher to the handler given at construction.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

public class Switch extends ToggleButton implements UiComponent
{
	private static final String TAG = "Switch";

	/**
	 * Bound DOM element; it is null before bindElement and after unbindElement, and while it is
	 * null applyStyle and updateComponent do nothing.
	 */
	protected Element2	element;

	/* 属性 */
	protected BackgroundImage	background			= null;				
	protected ImageInfo			background9			= null;				
	protected Insets			padding				= null;				
	/**
	 * Starts as zero insets so onMeasure can subtract margins before any style has been applied;
	 * the FrameLayout branch of applyStyle never replaces it.
	 */
	protected Insets			margin				= new Insets(0, 0, 0, 0);	
	protected BorderStyle		border				= null;				
	protected float[][]			bRadiuss			= null;				
	protected BoxShadow			boxShadow			= null;				
	protected Length			width				= null;				
	protected Length			height				= null;				

	/**
	 * Size in pixels from the last onMeasure, including the shadow extension when a width or
	 * height style is set; getRealWidth and getRealHeight report it so children sized in percent
	 * can read it.
	 */
	protected int				realWidth			= 0;	
	protected int				realHeight			= 0;	
	/**
	 * Alignment codes from the render state: 0, 1 and 2 map to start, centre and end; -1 or any
	 * other value leaves that axis of the gravity unchanged.
	 */
	protected int				align				= -1;	
	protected int				valign				= -1;	
	/**
	 * 1 shows the view; any other value sets it GONE.
	 */
	protected int				visibility			= 1;	

	/**
	 * Mirrors the element's "value" attribute and is true only for "1".
	 */
	private boolean				checked				= false;

	/**
	 * Set from the "disable" attribute; while true, touches are consumed without toggling.
	 */
	private boolean				disable				= false;

	private Handler				handler				= null;
	/**
	 * Extra pixels per axis for the box shadow; applyStyle computes them and onMeasure adds them
	 * to the size.
	 */
	private int					addwidth			= 0;	
	private int					addheight			= 0;	

	public Switch(Context context, Handler handler)
	{
		super(context);
		this.handler = handler;
		// Empty on and off labels, so only the switchon or switchoff background drawable shows the
		// state.
		setTextOn("");
		setTextOff("");

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public void applyStyle()
	{
		if (element != null)
		{
			// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
			// attribute or any other text leaves the switch enabled.
			String disable = element.getAttribute("disable");
			this.disable = Boolean.parseBoolean(disable);

			String value = element.getAttribute("value");

			if (value != null)
			{
				// Only "1" turns the switch on. Any other value, and a missing one in the branch
				// below, is rewritten to "0", so afterwards the attribute holds one of the two
				// states.
				if ("1".equals(value))
				{
					checked = true;
					setChecked(true);

					setBackgroundResource(R.drawable.switchon);
				}
				else
				{
					checked = false;
					element.setAttribute("value", "0");
					setChecked(false);
					setBackgroundResource(R.drawable.switchoff);
				}
			}
			else
			{
				checked = false;
				element.setAttribute("value", "0");
				setChecked(false);
				setBackgroundResource(R.drawable.switchoff);
			}

			// Refreshed first so the render state read below reflects the current attributes and
			// styles.
			element.refreshRenderState();

			// Inside a FrameLayout no layout params are created and margin, align and valign are
			// not read; only visibility, padding and the shadow extension take effect.
			if (getParent() != null && getParent() instanceof FrameLayout)
			{
				RenderState renderState = element.getRenderState();

				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				padding = renderState.getPaddingInsets();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (visibility == 1)
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.GONE);

				int paddingtop = 0;
				int paddingleft = 0;
				int paddingright = 0;
				int paddingbottom = 0;

				addwidth = 0;
				addheight = 0;

				if (padding != null)
				{
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
					paddingleft = padding.left;
				}

				if (border != null)
				{
					// Border widths are added to the padding so content starts inside the border.
					paddingtop = paddingtop + border.insets.top;
					paddingright = paddingright + border.insets.right;
					paddingbottom = paddingbottom + border.insets.bottom;
					paddingleft = paddingleft + border.insets.left;
				}

				if (boxShadow != null)
				{
					float radius;
					// The shadow extends only on the side its offset points to, by half the blur
					// radius plus the offset. Example: radius 8 gives 4; offsetX 3 and offsetY -2
					// give right = round(4+3) = 7 and top = round(4+2) = 6, so addwidth is 7 and
					// addheight 6. An offset of 0 adds nothing on that axis.
					if ((radius = boxShadow.getRadius() / 2) > 0)
					{
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();

						int left = 0;
						int top = 0;
						int right = 0;
						int bottom = 0;

						if (offsetY > 0)
						{
							if ((radius + offsetY) > 0)
								bottom = Math.round((radius + offsetY));
						}
						else if (offsetY < 0)
						{
							if ((radius - offsetY) > 0)
								top = Math.round((radius - offsetY));
						}

						if (offsetX > 0)
						{
							if ((radius + offsetX) > 0)
								right = Math.round((radius + offsetX));
						}
						else if (offsetX < 0)
						{
							if ((radius - offsetX) > 0)
								left = Math.round((radius - offsetX));
						}

						// The extension goes into the padding, which keeps content clear of the
						// shadow, and into addwidth and addheight, which onMeasure adds to the
						// size.
						addwidth = left + right;
						addheight = top + bottom;

						paddingtop = paddingtop + top;
						paddingright = paddingright + right;
						paddingbottom = paddingbottom + bottom;
						paddingleft = paddingleft + left;
					}
				}

				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

				// Released only after every value needed has been read into fields.
				renderState.release();
			}
			else
			{
				// Outside a FrameLayout, each call creates fresh WRAP_CONTENT params, which then
				// carry the gravity and margins set below.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				setLayoutParams(layoutParams);

				RenderState renderState = element.getRenderState();

				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				width = renderState.getWidth();
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				margin = renderState.getMarginInsets();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (visibility == 1)
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.GONE);

				int gravity = layoutParams.gravity;

				if (align == 0)
				{
					// 0x70 keeps the vertical gravity bits and 0x7 keeps the horizontal ones, so
					// each code replaces only its own axis. Example: align 2 sets RIGHT, then
					// valign 1 gives (RIGHT & 0x7) | CENTER_VERTICAL.
					gravity = (gravity & 0x70) | Gravity.LEFT;
				}
				else if (align == 1)
				{
					gravity = (gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				}
				else if (align == 2)
				{
					gravity = (gravity & 0x70) | Gravity.RIGHT;
				}

				if (valign == 0)
				{
					gravity = (gravity & 0x7) | Gravity.TOP;
				}
				else if (valign == 1)
				{
					gravity = (gravity & 0x7) | Gravity.CENTER_VERTICAL;
				}
				else if (valign == 2)
				{
					gravity = (gravity & 0x7) | Gravity.BOTTOM;
				}

				layoutParams.gravity = gravity;

				int paddingtop = 0;
				int paddingleft = 0;
				int paddingright = 0;
				int paddingbottom = 0;

				addwidth = 0;
				addheight = 0;

				if (padding != null)
				{
					paddingtop = padding.top;
					paddingleft = padding.left;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}

				if (border != null)
				{
					paddingtop = paddingtop + border.insets.top;
					paddingleft = paddingleft + border.insets.left;
					paddingright = paddingright + border.insets.right;
					paddingbottom = paddingbottom + border.insets.bottom;
				}

				if (boxShadow != null)
				{
					float radius;
					if ((radius = boxShadow.getRadius() / 2) > 0)
					{
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();

						int left = 0;
						int top = 0;
						int right = 0;
						int bottom = 0;

						if (offsetY > 0)
						{
							if ((radius + offsetY) > 0)
								bottom = Math.round(radius + offsetY);
						}
						else if (offsetY < 0)
						{
							if ((radius - offsetY) > 0)
								top = Math.round(radius - offsetY);
						}

						if (offsetX > 0)
						{
							if ((radius + offsetX) > 0)
								right = Math.round(radius + offsetX);
						}
						else if (offsetX < 0)
						{
							if ((radius - offsetX) > 0)
								left = Math.round(radius - offsetX);
						}

						addwidth = left + right;
						addheight = top + bottom;

						paddingtop = paddingtop + top;
						paddingleft = paddingleft + left;
						paddingright = paddingright + right;
						paddingbottom = paddingbottom + bottom;

					}
				}

				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

				// Margins are applied only in this branch, where they become the LinearLayout
				// margins.
				if (margin != null)
				{
					layoutParams.leftMargin = margin.left;
					layoutParams.topMargin = margin.top;
					layoutParams.rightMargin = margin.right;
					layoutParams.bottomMargin = margin.bottom;
				}

				renderState.release();
			}
		}
	}

	@Override
	public void bindElement(Element2 element)
	{
		// The element must be set and bound to this view before applyStyle reads it, and onload
		// fires only after the style is applied.
		this.element = element;
		this.element.bindView(this);
		this.initComponent(getContext());
		this.applyStyle();
		this.element.onload();
	}

	@Override
	public void destoryComponent()
	{
	}

	@Override
	public Element2 getBindedElement()
	{
		return element;
	}

	@Override
	public int getRealHeight()
	{
		return realHeight;
	}

	@Override
	public int getRealWidth()
	{
		return realWidth;
	}

	@Override
	public void initComponent(Context context)
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// getMode of the EXACTLY constant is EXACTLY, so every rebuilt spec below is exact
		// whatever the incoming mode.
		int modewidth = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthsize = MeasureSpec.getSize(widthMeasureSpec);
		int modeheight = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int heightsize = MeasureSpec.getSize(heightMeasureSpec);

		// With no width or height style, the incoming sizes are kept as the real size.
		realWidth = widthsize;
		realHeight = heightsize;

		widthsize += addwidth;
		heightsize += addheight;

		Insets parentPadding = null;
		Insets parentBorder = null;
		CssRenderState parentRenderState = null;

		// 如果存在父元素
		if (element != null && element.getParentElement() != null)
		{
			parentRenderState = element.getParentElement().getRenderState();
			// 拿到父容器的内迹信息
			parentPadding = parentRenderState.getPaddingInsets();
			parentBorder = parentRenderState.getBorder().insets;
		}

		if (width != null)
		{
			// 2: percentage of the parent, 1: pixels
			if (width.unit == 2)
			{
				// With a parent element, a percentage size needs its view to be a UiComponent and a
				// non-null margin. Without a parent element (removed, its view not yet gone) the
				// percentage is of the incoming size.
				UiComponent parent = parentRenderState == null ? null : (UiComponent) element.getParentElement().getView();

				if (parentRenderState != null)
				{
					// Percent of the parent's content box minus this view's own margins. Example:
					// parent 400 wide, margins 10+10, parent padding 5+5, parent border 1+1 gives
					// (400-32) * 50/100 = 184 for a 50% width.
					widthsize = (int) ((parent.getRealWidth() - margin.left - margin.right - parentPadding.left - parentPadding.right - parentBorder.left - parentBorder.right) * (width.value / 100d));
				}
				else
				{
					widthsize = (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100d));
				}

			}
			// Unit 1 uses the pixel value as is; the shadow extension is then added, e.g. 184 + 7
			// = 191.
			realWidth = (width.unit == 1 ? width.value : widthsize) + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, modewidth);
		}

		if (height != null)
		{
			if (height.unit == 2)
			{
				UiComponent parent = parentRenderState == null ? null : (UiComponent) element.getParentElement().getView();

				if (parentRenderState != null)
				{
					heightsize = (int) ((parent.getRealHeight() - margin.top - margin.bottom - parentPadding.top - parentPadding.bottom - parentBorder.top - parentBorder.bottom) * (height.value / 100d));
				}
				else
				{
					heightsize = (int) (MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100d));
				}
			}
			realHeight = (height.unit == 1 ? height.value : heightsize) + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, modeheight);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The method returns true even when the switch is disabled, and it never calls
		// super.onTouchEvent. As a result, the ToggleButton's built-in click toggle does not run,
		// and the state changes only in the code below.
		if (!disable)
		{
			// Focus is requested on every action, including the down press, not only when a toggle
			// happens.
			this.requestFocus();
			this.requestFocusFromTouch();
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
				{
					// The element focused last is passed to hideInput and then to checkElment; the
					// switch flips only when checkElment returns true, otherwise state and
					// attribute stay as they were.
					Element2 kel = element.owner.getLastFocusElement();
					((HtmlDocument) element.owner).scriptExecutor.hideInput(kel);

					if (checked)
					{
						if (((HtmlDocument) element.owner).scriptExecutor.checkElment(kel))
						{
							checked = false;
							// The attribute, drawable and button state are all updated before the
							// callbacks, so onclose or onopen, then onchanged, see the new value.
							element.setAttribute("value", "0");
							setBackgroundResource(R.drawable.switchoff);

							setChecked(false);
							element.onclose();
							element.onchanged();
						}
					}
					else
					{
						if (((HtmlDocument) element.owner).scriptExecutor.checkElment(kel))
						{
							checked = true;
							element.setAttribute("value", "1");
							setBackgroundResource(R.drawable.switchon);

							setChecked(true);
							element.onopen();
							element.onchanged();
						}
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
	public void releaseResouces()
	{
		// Only margin, padding, border, width and height are cleared; shadow, radii, backgrounds
		// and the shadow extension keep their last values.
		margin = null;
		padding = null;
		border = null;
		width = null;
		height = null;
	}

	@Override
	public void unbindElement()
	{
		// Clearing the element first makes later applyStyle and updateComponent calls do nothing.
		element = null;
		releaseResouces();
	}

	@Override
	public void updateComponent()
	{
		// The refresh runs later on the handler's thread; nothing is queued without both a handler
		// and a bound element.
		if (handler != null && element != null)
		{
			handler.post(new SwitchRefresher(this));
		}
	}
}
