/*
 * A LinearLayout that wraps a SeekBar inflated from a layout resource and binds it to a DOM
 * element. bindElement must call initComponent before applyStyle, because initComponent inflates
 * the layout, finds the SeekBar and stores the context that applyStyle needs. applyStyle reads
 * disable, minvalue, maxvalue, step and value into the inner bar's max and progress, then copies
 * size, padding, border, background and shadow from the element's render state into fields and
 * into the inner bar's layout params and padding. onMeasure turns the stored width and height, in
 * pixels or as a percentage of the parent component's real size, into measure specs and records
 * realWidth and realHeight. Refreshes and resets are posted to the handler, and unbinding fires
 * the element's onunload.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.dom.Element2;

/**
 * The container holds the style and the focus, while the inner seekBar holds progress as a step
 * index from 0 to stepCounts.
 */
public class Slider2 extends LinearLayout implements UiComponent {
	private static final String TAG = "Slider";
	/**
	 * Set by initComponent; applyStyle uses it to load the bitmap resource.
	 */
	private Context context;
	protected Element2 element;
	/**
	 * These style fields are filled by applyStyle and read by onDraw and onMeasure.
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
	 * Last measured size of the container, including shadow padding, which other components read
	 * when they size by percentage.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected boolean draw = true;

	/**
	 * Defaults kept until all three of the minvalue, maxvalue and step attributes are present.
	 */
	int minValue = 0;
	int maxValue = 100;
	int step = 5;

	private Handler handler = null;
	private int stepCounts;

	/**
	 * Shadow padding from applyStyle that onMeasure adds to the requested size.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	/**
	 * Null until initComponent inflates the layout, so applyStyle must not run before it.
	 */
	SeekBar seekBar;

	public Slider2(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// The inflater is fetched here because initComponent needs it before any style is applied.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setBackgroundColor(Color.TRANSPARENT);
		// The container takes focus itself, including in touch mode, so onFocusChanged fires on
		// it.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public void applyStyle() {
		if (element == null)
			return;
		// Boolean.parseBoolean treats null or any text other than "true" as false, which enables
		// the container.
		if (Boolean.parseBoolean(element.getAttribute("disable"))) {
			setEnabled(false);// 滑动块的状态，true－可用，false－不可用
		} else if (!isEnabled()) {
			setEnabled(true);
		}
		// All three attributes must be present; Integer.valueOf accepts only whole numbers, and a
		// NumberFormatException leaves this method.
		if (element.getAttribute("maxvalue") != null && element.getAttribute("minvalue") != null
				&& element.getAttribute("step") != null) {
			maxValue = Integer.valueOf(element.getAttribute("maxvalue"));
			minValue = Integer.valueOf(element.getAttribute("minvalue"));
			step = Integer.valueOf(element.getAttribute("step"));
		}
		// A partial last step counts as a whole one: min 0, max 10, step 3 gives 3 + 1 = 4 steps.
		if ((maxValue - minValue) % step != 0) {
			stepCounts = (maxValue - minValue) / step + 1;
		} else {
			stepCounts = (maxValue - minValue) / step;
		}
		seekBar.setMax(stepCounts);
		// A null or empty value leaves the inner bar's progress unchanged.
		String valuestr = element.getAttribute("value");
		if (valuestr != null && !"".equals(valuestr)) {
			int value = Integer.valueOf(valuestr);
			// The value is rounded up to a step index: value 7, min 0, step 3 gives 7 / 3 = 2 plus
			// 1 for the remainder, so 3.
			int temp = value - minValue;
			int val = temp / step;
			if (temp % step != 0) {
				val += 1;
			}
			seekBar.setProgress(val);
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

			// These hold only the shadow padding; the ordinary padding and the border go straight
			// into setPadding.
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
				// Half the blur radius plus the offset pads the side the shadow falls toward:
				// radius 6 with offsetX 1 gives right round(3 + 1) = 4.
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

			// The state is released only after all of its values have been read.
			state.release();
		} else {// 其他情况
			// Outside a FrameLayout, the container wraps its content, and width and height become
			// minimum sizes.
			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(params);// 设置布局参数

			RenderState state = this.element.getRenderState();

			width = state.getWidth();
			if (width != null) {
				setMinimumWidth(width.value);
			}
			height = state.getHeight();
			if (height != null) {
				setMinimumHeight(height.value);
			}

			// The inner bar gets the exact width and height only when both are set; otherwise it
			// wraps its content.
			if (width != null && height != null) {
				LayoutParams seekParams = new LinearLayout.LayoutParams(width.value, height.value);
				seekBar.setLayoutParams(seekParams);
			} else {
				LayoutParams seekParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				seekBar.setLayoutParams(seekParams);
			}

			// The inner bar is padded equally above and below by half the spare height: height 40
			// with a bitmap 20 high gives (40 - 20) / 2 + 1 = 11 on each side.
			if (height != null) {
				// 按滑块图片的高度将进度条垂直居中
				Bitmap temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg3);
				int tempWidth = temp.getWidth();
				int tempHeight = temp.getHeight();
				seekBar.setPadding(0, (height.value - tempHeight) / 2 + 1, 0, (height.value - tempHeight) / 2 + 1);
			}
			// Margin is refreshed only in this branch, for use by onMeasure when it works out
			// percentages.
			this.padding = state.getPaddingInsets();
			margin = state.getMarginInsets();
			this.background = state.getBackground();
			this.background9 = state.getBackground9();
			this.border = state.getBorder();
			this.bRadiuss = state.getBorderRadius();
			boxShadow = state.getBoxShadow();

			// The padding computation repeats the FrameLayout branch.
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
		// The element must be set before initComponent and applyStyle; onload fires last, once the
		// inner bar exists and has been styled.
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
		// The attribute changes at once; the inner bar is reset later by the posted
		// Slider2Resetter.
		element.setAttribute("value", String.valueOf(minValue));
		handler.post(new Slider2Resetter(this));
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
	 * Returns the value from the last onMeasure, or 0 before any measure.
	 */
	public int getRealHeight() {
		return this.realHeight;
	}

	public int getRealWidth() {
		return this.realWidth;
	}

	/**
	 * Set in the constructor, before initComponent uses it.
	 */
	private LayoutInflater inflater;

	/**
	 * 初始化组件
	 */
	public void initComponent(Context context) {
		this.context = context;
		// Inflating with this view as the root attaches the layout's views to the container, and
		// the SeekBar is then found by its id.
		View view = inflater.inflate(R.layout.seekbar, this);
		seekBar = (SeekBar) view.findViewById(R.id.seek);
		seekBar.setOnSeekBarChangeListener(new Slider2ChangeListener(this));// 为滑块绑定改变事件
	}

	/**
	 * 绘制背景
	 */
	protected void onDraw(Canvas canvas) {
		// The backgrounds go under the children and the border over the container's own drawing.
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);

		super.onDraw(canvas); // 绘制滑块自身

		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	/**
	 * 焦点状态改变时，根据focus值来判断触发onblur事件还是onfocus事件
	 */
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// The element's focus handler runs before the style is applied again.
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
		// specModeWidth is always EXACTLY and is used to rebuild both specs.
		int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		int tempx = specSizeWidth;
		int tempy = specSizeHeight;

		realWidth = tempx;
		realHeight = tempy;

		specSizeWidth += addwidth;// 加上padding的值进行宽高设置
		specSizeHeight += addheight;

		// 获取父元素的renderState信息
		CssRenderState parentState = null;
		Insets parentPadding = null;
		Insets parentBorder = null;
		// Parent insets are read only when the slider is bound and its element has a parent.
		if (element != null && element.getParentElement() != null) {
			parentState = element.getParentElement().getRenderState();
			parentPadding = parentState.getPaddingInsets();
			parentBorder = parentState.getBorder().insets;
		}

		// 如果设置了width属性，则进行width值的修改
		if (width != null) {
			// Percentages are of the parent component's real width less own margins and the
			// parent's padding and border, then scaled, then addwidth is added; the parent's view
			// must implement UiComponent.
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
			// realHeight includes the shadow padding, matching the spec passed on.
			realHeight = tempy;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(tempy, specModeWidth);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 释放一些无用资源
	 */
	public void releaseResouces() {
		// Only the layout fields are cleared; the backgrounds, radii and shadow remain.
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
		// onunload fires while the element is still reachable, before the reference is dropped.
		draw = false;
		if (element != null) {
			element.onunload();
		}
		element = null;
		releaseResouces();
	}

	/**
	 * 更新组件
	 */
	public void updateComponent() {
		// Skipped without a handler or a bound element; otherwise Slider2Refresher runs later on
		// the handler's thread.
		if (handler != null && element != null)
			handler.post(new Slider2Refresher(this));
	}
}
