/*
 * Hosts an element's child components inside a ScrollView through a single Box. initComponent
 * creates the Box once, and the add, remove and contains calls all go to it. applyStyle copies the
 * element's font, colour, backgrounds and padding, and draw paints only the two backgrounds before
 * the children. onMeasure makes the container exactly as large as its parent element's view, and
 * the touch overrides stop it from handling touches itself.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.RenderState;

public class  VContainer extends ScrollView implements
		ContainerComponent {

	/**
	 * The only direct child. addComponent and containComponent expect initComponent to have
	 * created it; the remove methods skip when it is null.
	 */
	Box contentView;
	private Element2 element;
	private BackgroundImage background = null;
	private ImageInfo background9 = null;
	private Insets padding = null;
	private FontStyle font = null;
	private Color2 fontColor = null;
	/**
	 * Set by onMeasure from the parent's real size.
	 */
	private int realWidth = 0;
	private int realHeight = 0;
	private Handler handler = null;

	public VContainer(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setBackgroundColor(context.getResources().getColor(R.color.transparent));
	}

	@Override
	public void addComponent(UiComponent component) {
		contentView.addView((View) component);
	}

	@Override
	public void addComponent(UiComponent component, int index) {
		contentView.addView((View) component, index);
	}

	@Override
	public void applyStyle() {
		int paddingLeft = 0;
		int paddingRight = 0;
		int paddingTop = 0;
		int paddingBottom = 0;
		if (element != null) {
			element.refreshRenderState();
			RenderState dstate = element.getRenderState();
			font = dstate.getFont();
			fontColor = dstate.getColor();
			background = dstate.getBackground();
			background9 = dstate.getBackground9();

			padding = dstate.getPaddingInsets();
			if (padding != null) {
				paddingLeft = padding.left;
				paddingTop = padding.top;
				paddingRight = padding.right;
				paddingBottom = padding.bottom;
			}
			// Padding insets the Box inside the scroll view; with no padding style, all four sides
			// become zero.
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			dstate.release();
		}
	}

	/**
	 * The element is set and bound before initComponent, so the Box exists before applyStyle runs
	 * and before onload fires.
	 */
	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public boolean containComponent(UiComponent component) {
		return contentView.indexOfChild((View) component) >= 0;
	}

	/**
	 * The Box is released and dropped; a later initComponent creates a fresh one.
	 */
	@Override
	public void destoryComponent() {
		if (contentView != null) {
			contentView.releaseResouces();
		}
		contentView = null;
	}

	/**
	 * Does not call super.draw, so besides the two backgrounds only the children are drawn,
	 * without the View's own background or scrollbars.
	 */
	@Override
	public void draw(Canvas canvas) {
		ViewBackgroundPainter.drawBackground(this, background, canvas, null,
				null);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, null,
				null);
		
		dispatchDraw(canvas);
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
		// The guard keeps repeated binding from adding a second child, which a ScrollView does not
		// allow.
		if (contentView == null) {
			contentView = new Box(context, handler);
			addView(contentView);
		}
	}

	/**
	 * Never intercepting lets every touch go to the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Needs an element whose parent view is a UiComponent that has already been measured. For
	 * example, a parent real size of 480 by 800 makes this view 480 by 800 whatever spec comes in.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = View.MeasureSpec.EXACTLY;
		int widthsize = MeasureSpec.getSize(widthMeasureSpec);
		int heightsize = MeasureSpec.getSize(heightMeasureSpec);
		// always takes the parent's full size
		UiComponent parentElem;
		parentElem = (UiComponent) element.getParentElement().getView();
		realWidth = widthsize = parentElem.getRealWidth();
		realHeight = heightsize = parentElem.getRealHeight();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthsize, mode);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightsize, mode);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Because touches are not consumed here, this container does not scroll by dragging, and
	 * unhandled touches pass up to its parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void releaseResouces() {
		padding = null;
		font = null;
		fontColor = null;
	}

	@Override
	public void removeAllComponent() {
		if (contentView != null) {
			contentView.removeAllViews();
		}
	}

	@Override
	public void removeComponent(UiComponent component) {
		if (contentView != null) {
			contentView.removeView((View) component);
		}
	}

	/**
	 * The element is cleared first, then the Box is unbound and every child view is removed.
	 */
	@Override
	public void unbindElement() {
		element = null;
		if (contentView != null) {
			contentView.unbindElement();
		}

		releaseResouces();

		removeAllViews();
		removeAllViewsInLayout();
	}

	/**
	 * Posts a VContainerRefreshRunner to the handler; nothing happens without both a handler and
	 * an element.
	 */
	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			VContainerRefreshRunner run = new VContainerRefreshRunner(this);

			handler.post(run);
		}
	}
}
