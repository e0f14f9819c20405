/*
 * A SeekBar bound to a DOM element that turns the element's attributes and render state into a
 * stepped slider. bindElement sets the element, registers this view on it, installs the change
 * listener, runs applyStyle and then fires onload. applyStyle reads disable, minvalue, maxvalue,
 * step and value to set the bar's max and progress, then copies size, padding, border, background
 * and shadow from the element's render state into fields. onMeasure turns the stored width and
 * height, in pixels or as a percentage of the parent component's real size, into measure specs and
 * records realWidth and realHeight. Refreshes and resets from outside are posted to the handler,
 * and touches are gated by the disable attribute and the script executor.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

/**
 * Progress holds a step index from 0 to stepCounts, not the element's raw value; applyStyle maps
 * the value to an index by rounding up to the next whole step.
 */
public class Slider extends SeekBar implements UiComponent {
	private static final String TAG = "Slider";
	protected Element2 element;
	/**
	 * These style fields are filled by applyStyle from the render state and read by onDraw and
	 * onMeasure; they stay null until a style is applied.
	 */
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected BorderStyle border = null;
	protected float[][] bRadiuss = null;
	protected BoxShadow boxShadow = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Last measured size, including any shadow padding; other components read it through
	 * getRealWidth and getRealHeight when they size by percentage.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/**
	 * Defaults used until all three of the minvalue, maxvalue and step attributes are present.
	 */
	int minValue = 0;
	int maxValue = 100;
	int step = 5;

	private Handler handler = null;
	/**
	 * Number of steps between minValue and maxValue, rounded up; it is passed to setMax.
	 */
	private int stepCounts;

	/**
	 * Horizontal and vertical shadow padding computed in applyStyle; onMeasure adds them to the
	 * requested size so the bar keeps its size inside the shadow.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	/**
	 * The handler is where clear and updateComponent post their work, so it should run on the UI
	 * thread.
	 */
	public Slider(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void applyStyle() {
		// Does nothing until an element is bound; bindElement sets the element before calling
		// this.
		if (element == null)
			return;
		// Boolean.parseBoolean returns false for null or any text other than "true", so a missing
		// attribute enables the slider.
		if (Boolean.parseBoolean(element.getAttribute("disable"))) {
			setEnabled(false);// 滑动块的状态，true－可用，false－不可用
		} else if (!isEnabled()) {
			setEnabled(true);
		}
		String maxvalue = element.getAttribute("maxvalue");
		String minvalue = element.getAttribute("minvalue");
		String stepvalue = element.getAttribute("step");
		// All three attributes must be present; if any is missing, the previous values are kept.
		if (maxvalue != null && minvalue != null && stepvalue != null) {
			// Values are parsed as doubles and truncated, so "7.9" becomes 7. If any of the three
			// fails to parse, all three go back to 0, 100 and 5, even those already parsed.
			try {
				maxValue = (int) Double.parseDouble(maxvalue);
				minValue = (int) Double.parseDouble(minvalue);
				step = (int) Double.parseDouble(stepvalue);
				// Step 0 is raised to 1 so the divisions below cannot divide by zero.
				if (step == 0)
					step = 1;
			} catch (NumberFormatException e) {
				// 解析失败时恢复默认的0-100，步长5
				maxValue = 100;
				minValue = 0;
				step = 5;
			}
		}
		// A partial last step counts as a whole one: min 0, max 10, step 3 gives 10 % 3 = 1, so 3
		// + 1 = 4 steps; min 0, max 100, step 5 gives exactly 20.
		if ((maxValue - minValue) % step != 0) {
			stepCounts = (maxValue - minValue) / step + 1;
		} else {
			stepCounts = (maxValue - minValue) / step;
		}
		setMax(stepCounts);
		// A null value leaves the progress as it is, and an empty value resets it to 0.
		String valuestr = element.getAttribute("value");
		if (valuestr != null && !"".equals(valuestr)) {
			int value = 0;
			try {
				// If the value cannot be parsed, it stays 0 and is then mapped like any other
				// value.
				value = (int) Double.parseDouble(valuestr);
			} catch (NumberFormatException e) {
				// 当前值无法解析时按0处理
			}
			// The value is rounded up to a step index: value 7, min 0, step 3 gives temp 7, 7 / 3
			// = 2, remainder 1, so the progress is 3.
			int temp = value - minValue;
			int val = temp / step;
			if (temp % step != 0) {
				val += 1;
			}
			setProgress(val);
		} else if (("").equals(valuestr)) {
			setProgress(0);
		}

		// The render state is refreshed once here, before either branch reads it.
		this.element.refreshRenderState();
		// 如果slider的父节点是ScrollView，不应该对其设置具体的LayoutParams，则应保持与其他控件保持同样的布局方式
		if (getParent() != null && getParent() instanceof FrameLayout) {// 父节点是FrameLayout时
			RenderState state = this.element.getRenderState();

			width = state.getWidth();
			height = state.getHeight();
			this.background = state.getBackground();
			this.background9 = state.getBackground9();
			this.border = state.getBorder();
			this.padding = state.getPaddingInsets();
			this.bRadiuss = state.getBorderRadius();
			boxShadow = state.getBoxShadow();

			// These hold only the shadow padding; the ordinary padding and the border go into
			// setPadding and not into these sums.
			this.addwidth = 0;// 左右padding的值
			this.addheight = 0;// 上下padding的值
			// 当padding存在时，再设置padding
			int paddingTop = 0;
			int paddingRight = 0;
			int paddingBottom = 0;
			int paddingLeft = 0;
			if (padding != null) {
				paddingTop = padding.top;
				paddingRight = padding.right;
				paddingBottom = padding.bottom;
				paddingLeft = padding.left;
			}
			// 当border存在时，设置padding+border
			if (border != null) {
				paddingTop += border.insets.top;
				paddingRight += border.insets.right;
				paddingBottom += border.insets.bottom;
				paddingLeft += border.insets.left;
			}
			// 当boxShadow存在时，设置padding+boxShadow
			if (boxShadow != null) {
				// Half the blur radius, plus the offset, goes on the side the shadow falls toward:
				// radius 8 with offsetY 2 gives bottom round(4 + 2) = 6; offsetX -3 gives left
				// round(4 + 3) = 7.
				float shadowraduis = boxShadow.getRadius() / 2.0F;// 模糊半径
				if (shadowraduis > 0) {// 如果模糊半径存在，则增加相应的padding在上/下/左/右
					float offsetx = boxShadow.getOffsetX();
					float offsety = boxShadow.getOffsetY();

					int paddingShadowTop = 0;// 阴影的padding
					int paddingShadowRight = 0;
					int paddingShadowBottom = 0;
					int paddingShadowLeft = 0;
					// A zero offset adds no shadow padding on either side of that axis.
					if (offsety > 0) {
						if (shadowraduis + offsety > 0)
							paddingShadowBottom = Math.round(shadowraduis + offsety);
					} else if (offsety != 0) {
						if (shadowraduis - offsety > 0)
							paddingShadowTop = Math.round(shadowraduis - offsety);
					}
					if (offsetx > 0) {
						if (shadowraduis + offsetx > 0)
							paddingShadowRight = Math.round(shadowraduis + offsetx);
					} else if (offsetx != 0) {
						if (shadowraduis - offsetx > 0)
							paddingShadowLeft = Math.round(shadowraduis - offsetx);
					}
					addwidth += paddingShadowRight + paddingShadowLeft;
					addheight += paddingShadowTop + paddingShadowBottom;

					paddingTop += paddingShadowTop;
					paddingRight += paddingShadowRight;
					paddingBottom += paddingShadowBottom;
					paddingLeft += paddingShadowLeft;
				}
			}
			// padding设置完毕
			this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			// The state is released only after every value needed from it has been read.
			state.release();
		} else {// 其他情况
			// Outside a FrameLayout, the slider wraps its content in a LinearLayout, and width and
			// height set minimum sizes.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(params);// 设置布局参数

			RenderState state = this.element.getRenderState();

			width = state.getWidth();
			if (width != null) {
				// The raw length value is used whatever its unit, so a percentage here becomes a
				// minimum in pixels.
				setMinimumWidth(width.value);
			}
			height = state.getHeight();
			if (height != null) {
				setMinimumHeight(height.value);
			}

			this.padding = state.getPaddingInsets();
			// Margin is refreshed only in this branch; onMeasure subtracts it when it works out
			// percentage sizes.
			margin = state.getMarginInsets();
			this.background = state.getBackground();
			this.background9 = state.getBackground9();
			this.border = state.getBorder();
			this.bRadiuss = state.getBorderRadius();
			boxShadow = state.getBoxShadow();

			// The padding computation repeats the FrameLayout branch step for step.
			this.addwidth = 0;// 左右padding的值
			this.addheight = 0;// 上下padding的值
			// 当padding存在时，再设置padding
			int paddingTop = 0;
			int paddingRight = 0;
			int paddingBottom = 0;
			int paddingLeft = 0;
			if (padding != null) {
				paddingTop = padding.top;
				paddingRight = padding.right;
				paddingBottom = padding.bottom;
				paddingLeft = padding.left;
			}
			// 当border存在时，设置padding+border
			if (border != null) {
				paddingTop += border.insets.top;
				paddingRight += border.insets.right;
				paddingBottom += border.insets.bottom;
				paddingLeft += border.insets.left;
			}
			// 当boxShadow存在时，设置padding+boxShadow
			if (boxShadow != null) {
				float shadowraduis = boxShadow.getRadius() / 2.0F;// 模糊半径
				if (shadowraduis > 0) {// 如果模糊半径存在，则增加相应的padding在上/下/左/右
					float offsetx = boxShadow.getOffsetX();
					float offsety = boxShadow.getOffsetY();

					int paddingShadowTop = 0;// 阴影的padding
					int paddingShadowRight = 0;
					int paddingShadowBottom = 0;
					int paddingShadowLeft = 0;
					if (offsety > 0) {
						if (shadowraduis + offsety > 0)
							paddingShadowBottom = Math.round(shadowraduis + offsety);
					} else if (offsety != 0) {
						if (shadowraduis - offsety > 0)
							paddingShadowTop = Math.round(shadowraduis - offsety);
					}
					if (offsetx > 0) {
						if (shadowraduis + offsetx > 0)
							paddingShadowRight = Math.round(shadowraduis + offsetx);
					} else if (offsetx != 0) {
						if (shadowraduis - offsetx > 0)
							paddingShadowLeft = Math.round(shadowraduis - offsetx);
					}
					addwidth += paddingShadowRight + paddingShadowLeft;
					addheight += paddingShadowTop + paddingShadowBottom;

					paddingTop += paddingShadowTop;
					paddingRight += paddingShadowRight;
					paddingBottom += paddingShadowBottom;
					paddingLeft += paddingShadowLeft;
				}
			}
			// padding设置完毕
			this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			state.release();
		}
	}

	/**
	 * 组件绑定element后的初始化，包括
	 * 
	 * 1、初始化组件状态 2、绑定view到element中 3、绑定滑动块改变的事件
	 * 
	 * 4、根据element应用样式，绑定可用事件
	 * 
	 * 5、回调element事件 onload
	 */
	public void bindElement(Element2 element) {
		// The element must be set first, because applyStyle returns early without it; onload fires
		// only after the style has been applied.
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	/**
	 * 清除值
	 */
	public void clear() {
		// The attribute is reset at once, but the bar itself is reset later by the posted
		// SliderResetter; the handler and element must not be null.
		element.setAttribute("value", String.valueOf(minValue));
		handler.post(new SliderResetter(this));
	}

	public void destoryComponent() {

	}

	/**
	 * 获得当前view绑定的元素
	 */
	public Element2 getBindedElement() {
		return this.element;
	}

	/**
	 * Returns the value stored by the last onMeasure, or 0 before any measure.
	 */
	public int getRealHeight() {
		return this.realHeight;
	}

	public int getRealWidth() {
		return this.realWidth;
	}

	/**
	 * 初始化组件
	 */
	public void initComponent(Context context) {
		// The listener keeps a reference to this slider, so it can reach the bound element when
		// the progress changes.
		this.setOnSeekBarChangeListener(new SliderChangeListener(this));// 为滑块绑定改变事件
	}

	/**
	 * 绘制背景
	 */
	protected void onDraw(Canvas canvas) {
		// The backgrounds are painted under the bar and the border over it, all clipped to the
		// same radii and shadow.
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);

		super.onDraw(canvas); // 绘制滑块自身

		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	/**
	 * 焦点状态改变时，根据focus值来判断触发onblur事件还是onfocus事件
	 */
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// The element's handler runs first, and applyStyle then reads the style again after the
		// focus change.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			element.onfocus();
			applyStyle();
		} else {
			element.onblur();
			applyStyle();
		}
	}

	/**
	 * 测量当前滑块的尺寸并保存，用于在父控件中获取当前的布局信息
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 把Width值匹配上
		int specModeWidth = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		// specModeWidth is always EXACTLY, since it is read from the EXACTLY constant itself; both
		// specs rebuilt below use it.
		int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		int tempx = specSizeWidth;
		int tempy = specSizeHeight;

		// By default the real size is the incoming spec size, which is kept when no width or
		// height is set.
		realWidth = tempx;
		realHeight = tempy;

		specSizeWidth += addwidth;// 加上padding的值进行宽高设置
		specSizeHeight += addheight;

		// 获取父元素的renderState信息
		CssRenderState parentState = null;
		Insets parentPadding = null;
		Insets parentBorder = null;
		// Parent insets are read only when the slider is bound and its element has a parent;
		// otherwise the percentage falls back to the incoming spec.
		if (element != null && element.getParentElement() != null) {
			parentState = element.getParentElement().getRenderState();
			parentPadding = parentState.getPaddingInsets();
			parentBorder = parentState.getBorder().insets;
		}

		// 如果设置了width属性，则进行width值的修改
		if (width != null) {
			// Percentages are of the parent's real width minus own margins and the parent's
			// padding and border: real width 400, margins 10+10, padding 5+5, border 1+1 gives
			// 368; at 50% that is 184, plus addwidth. The parent's view must implement
			// UiComponent.
			if (width.unit == 2) {// 百分比
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent component = parentState == null ? null : (UiComponent) element.getParentElement().getView();
				if (parentState != null)
					specSizeWidth = (int) ((component.getRealWidth() - margin.left - margin.right - parentPadding.left
							- parentPadding.right - parentBorder.left - parentBorder.right) * (width.value / 100.0));
				else
					specSizeWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));
			}
			tempx = specSizeWidth;
			// A pixel width replaces the computed size with the given value.
			if (width.unit == 1)// 像素
				tempx = width.value;
			// The shadow padding is added on top, so the requested width stays the content area.
			tempx += addwidth;
			realWidth = tempx;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(tempx, specModeWidth);
		}
		// 如果设置了height属性，则进行height值的修改
		if (height != null) {
			if (height.unit == 2) {// 百分比
				UiComponent component = parentState == null ? null : (UiComponent) element.getParentElement().getView();
				if (parentState != null)
					specSizeHeight = (int) ((component.getRealHeight() - margin.top - margin.bottom - parentPadding.top
							- parentPadding.bottom - parentBorder.top - parentBorder.bottom) * (height.value / 100.0));
				else
					specSizeHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0));
			}
			tempy = specSizeHeight;
			if (height.unit == 1)// 像素
				tempy = height.value;
			tempy += addheight;
			realHeight = tempy;
			// The height spec is rebuilt with the same EXACTLY mode as the width.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(tempy, specModeWidth);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public boolean onTouchEvent(MotionEvent event) {

		// A disabled slider consumes the touch without passing it on, so the thumb cannot move.
		if (Boolean.parseBoolean(element.getAttribute("disable"))) {
			// 用于判断点击事件在禁用状态下不可执行
			return true;
		}

		// The slider takes focus before the checks, which fires onFocusChanged and the element's
		// onfocus.
		requestFocus();
		requestFocusFromTouch();

		// The owner must be an HtmlDocument; the input of the element focused before is hidden
		// before it is checked.
		Element2 preElement = element.owner.getLastFocusElement();
		((HtmlDocument) element.owner).scriptExecutor.hideInput(preElement);
		// If the previously focused element fails checkCanPass, the slider is disabled before
		// super.onTouchEvent runs, and a disabled SeekBar does not move its thumb.
		if (!((HtmlDocument) element.owner).scriptExecutor.checkCanPass(preElement)) {
			this.setEnabled(false);
		} else if (!isEnabled()) {
			this.setEnabled(true);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 释放一些无用资源
	 */
	public void releaseResouces() {
		// Only the layout fields are cleared; with width and height null, onMeasure just records
		// the incoming size.
		margin = null;
		padding = null;
		border = null;
		width = null;
		height = null;
	}

	/**
	 * 解绑元素
	 */
	public void unbindElement() {
		// After unbinding, applyStyle returns at once.
		element = null;
		releaseResouces();
	}

	/**
	 * 更新组件
	 */
	public void updateComponent() {
		// The refresh is skipped when there is no handler or no bound element; otherwise
		// SliderRefresher runs later on the handler's thread.
		if (handler != null && element != null)
			handler.post(new SliderRefresher(this));
	}

}
