/*
 * Lays out child components as an Android TableLayout bound to a DOM element. In applyStyle it
 * takes size, padding, border, shadow and font settings from the element's render state, plus
 * margins and alignment when the parent is not a FrameLayout. addComponent attaches children and
 * registers those whose render state position is 1 or 2 with the owning document as LayoutBox
 * entries. onMeasure turns the stored width and height, in pixels or percent of the parent's
 * content box, into exact specs and records them for getRealWidth and getRealHeight. draw paints
 * backgrounds and border through ViewBackgroundPainter before the children.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.LayoutBox;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

public class Table extends TableLayout implements ContainerComponent
{
	private static final String	TAG					= "Table";

	/**
	 * Bound DOM element; it is null before bindElement and after unbindElement, and while it is
	 * null applyStyle and updateComponent do nothing.
	 */
	protected Element2			element;

	/* 属性 */
	protected BackgroundImage	background			= null;				
	protected ImageInfo			background9			= null;				
	protected Insets			padding				= null;				
	/**
	 * Starts as zero insets so onMeasure can subtract margins before any style is applied; the
	 * FrameLayout branch of applyStyle never replaces it.
	 */
	protected Insets			margin				= new Insets(0, 0, 0, 0);	
	protected BorderStyle		border				= null;				
	protected float[][]			bRadiuss			= null;				
	protected BoxShadow			boxShadow			= null;				
	protected FontStyle			font				= null;				
	protected Color2			fontColor			= null;				
	protected Length			width				= null;				
	protected Length			height				= null;				

	/**
	 * Size in pixels from the last onMeasure, shadow extension included; children sized in percent
	 * read it through getRealWidth and getRealHeight.
	 */
	protected int				realWidth			= 0;	
	protected int				realHeight			= 0;	
	/**
	 * Alignment codes: 0, 1 and 2 map to start, centre and end; any other value leaves that
	 * gravity axis unchanged.
	 */
	protected int				align				= -1;	
	protected int				valign				= -1;	
	protected int				visibility			= 1;	

	protected Handler			handler				= null;

	/**
	 * Extra pixels per axis for the box shadow, set in applyStyle and added to the size in
	 * onMeasure.
	 */
	private int					addwidth			= 0;	
	private int					addheight			= 0;	

	public Table(Context context, Handler handler)
	{
		super(context);
		this.handler = handler;
		// Transparent by default, so only what draw paints through ViewBackgroundPainter shows behind the
		// children.
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setChildrenDrawingCacheEnabled(true);
	}

	@Override
	public void addComponent(UiComponent child)
	{
		// The view is attached first. Its element is then checked, and an element with position 1
		// or 2 is also handed to the owner as a LayoutBox; a missing render state counts as -1 and
		// is not registered.
		addView((View) child);
		Element2 element = child.getBindedElement();

		if (element != null)
		{
			int position = -1;
			if (element.getRenderState() == null)
			{
				position = -1;
			}
			else
			{
				position = element.getRenderState().getPosition();
			}

			if (position == 1 || position == 2)
			{
				element.owner.addCompDetails(new LayoutBox(child));
			}
		}
	}

	@Override
	public void addComponent(UiComponent view, int index)
	{
		// Only attaches the view at the index; unlike the one-argument form, it registers no
		// LayoutBox.
		addView((View) view, index);
	}

	@Override
	public void applyStyle()
	{
		if (element != null)
		{
			// Refreshed first so the values read below reflect the current attributes and styles.
			element.refreshRenderState();

			// Inside a FrameLayout no layout params are created and margin, align and valign are
			// not read.
			if (getParent() != null && getParent() instanceof FrameLayout)
			{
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
					// Border widths are added to the padding so rows start inside the border.
					paddingtop = paddingtop + border.insets.top;
					paddingright = paddingright + border.insets.right;
					paddingbottom = paddingbottom + border.insets.bottom;
					paddingleft = paddingleft + border.insets.left;
				}

				if (boxShadow != null)
				{
					float radius;
					// The shadow extends only toward its offset, by half the blur radius plus the
					// offset. Example: radius 8 gives 4; offsetY 2 gives bottom = round(4+2) = 6;
					// offsetX 0 adds nothing horizontally, so addwidth 0 and addheight 6.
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

						addwidth = left + right;
						addheight = top + bottom;

						paddingtop = paddingtop + top;
						paddingright = paddingright + right;
						paddingbottom = paddingbottom + bottom;
						paddingleft = paddingleft + left;

					}
				}

				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

				// Released only after every value needed has been copied into fields.
				renderState.release();
			}
			else
			{
				// Outside a FrameLayout, each call creates fresh WRAP_CONTENT TableLayout params,
				// which then carry the gravity and margins set below.
				TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				setLayoutParams(layoutParams);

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

				if (visibility == 1)
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.GONE);

				int gravity = layoutParams.gravity;

				if (align == 0)
				{
					// 0x70 keeps the vertical gravity bits and 0x7 keeps the horizontal ones, so
					// each code replaces only its own axis. Example: align 0 then valign 2 gives
					// (LEFT & 0x7) | BOTTOM.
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
				// Gravity goes on the params, for placement inside the parent, and on the table
				// itself, for how it places its own rows.
				this.setGravity(gravity);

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

						// The same extension widens the padding so rows stay clear of the shadow,
						// and onMeasure adds it to the size.
						addwidth = left + right;
						addheight = top + bottom;

						paddingtop = paddingtop + top;
						paddingleft = paddingleft + left;
						paddingright = paddingright + right;
						paddingbottom = paddingbottom + bottom;

					}
				}

				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

				// Margins are applied only in this branch, where they become the TableLayout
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
		// The element must be set and bound before applyStyle reads it; onload fires only after
		// the style is applied.
		this.element = element;
		this.element.bindView(this);
		this.initComponent(getContext());
		this.applyStyle();
		this.element.onload();
	}

	@Override
	public boolean containComponent(UiComponent view)
	{
		// indexOfChild gives -1 unless the view is a direct child, so nested descendants count as
		// not contained.
		return this.indexOfChild((View) view) >= 0;
	}

	@Override
	public void destoryComponent()
	{
	}

	@Override
	public void draw(Canvas canvas)
	{
		// super.draw is not called, so only ViewBackgroundPainter output and the children are painted.
		// Painting in this order puts the border over both backgrounds.
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
		dispatchDraw(canvas);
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

		realWidth = widthsize;
		realHeight = heightsize;

		Insets parentPadding = null;
		Insets parentBorder = null;
		CssRenderState parentRenderState = null;

		// 如果存在父元素并且当前元素不是hsml
		if (element != null && !"hsml".equals(element.nodeName) && element.getParentElement() != null)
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
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent parent = element.getParentElement() == null ? null : (UiComponent) element.getParentElement().getView();
				if (parentRenderState != null)
				{
					// Example: parent 400 wide, margins 10+10, parent padding 5+5, parent border
					// 1+1 at 50% gives round(368 * 0.5) = 184.
					widthsize = (int) Math.round(((parent.getRealWidth() - margin.left - margin.right - parentPadding.left - parentPadding.right - parentBorder.left - parentBorder.right) * (width.value / 100d)));
				}
				else
				{
					// Example: an hsml element whose parent view is 360 wide, at 50%, gives
					// round(360 * 0.5) = 180.
					widthsize = (int) Math.round(((parent == null ? MeasureSpec.getSize(widthMeasureSpec) : parent.getRealWidth()) * (width.value / 100d)));
				}
			}
			// Unit 1 uses the pixel value as is; in both cases the shadow extension is added on
			// top.
			realWidth = (width.unit == 1 ? width.value : widthsize) + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, modewidth);
		}
		else
		{
			// With no width style and a parent, the table fills the parent's content width minus
			// its own margins, plus the shadow extension. Example: 400 - 10 - 10 - 5 - 5 - 1 - 1 +
			// 0 = 368.
			if (parentRenderState != null)
			{
				UiComponent parent = (UiComponent) element.getParentElement().getView();
				realWidth = parent.getRealWidth() + addwidth - margin.left - margin.right - parentPadding.left - parentPadding.right - parentBorder.left - parentBorder.right;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, modewidth);
			}
		}

		// With no height style, the incoming height spec is passed on unchanged.
		if (height != null)
		{
			if (height.unit == 2)
			{
				UiComponent parent = element.getParentElement() == null ? null : (UiComponent) element.getParentElement().getView();
				if (parentRenderState != null)
				{
					heightsize = (int) Math.round((parent.getRealHeight() - margin.top - margin.bottom - parentPadding.top - parentPadding.bottom - parentBorder.top - parentBorder.bottom) * (height.value / 100d));
				}
				else
				{
					heightsize = (int) (Math.round((parent == null ? MeasureSpec.getSize(heightMeasureSpec) : parent.getRealHeight()) * (height.value / 100d)));
				}
			}
			realHeight = (height.unit == 1 ? height.value : heightsize) + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, modeheight);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResouces()
	{
		// Only margin, padding, border, font, colour, width and height are cleared; backgrounds,
		// radii, shadow and the extension keep their last values.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	@Override
	public void removeAllComponent()
	{
		this.removeAllViews();
	}

	@Override
	public void removeComponent(UiComponent child)
	{
		removeView((View) child);
	}

	@Override
	public void unbindElement()
	{
		// Clearing the element first makes later applyStyle and updateComponent calls do nothing;
		// the children are detached as well.
		element = null;
		releaseResouces();
		this.removeAllViews();
		this.removeAllViewsInLayout();
	}

	@Override
	public void updateComponent()
	{
		// The refresh runs later on the handler's thread; nothing is queued without both a handler
		// and a bound element.
		if (handler != null && element != null)
		{
			handler.post(new TableRefresher(this));
		}
	}
}
