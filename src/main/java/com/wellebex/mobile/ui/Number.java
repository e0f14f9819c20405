/*
 * Provides a numeric text input driven by a bound element. applyStyle reads the element's range,
 * min/max, type, value, tip and disable attributes, then copies its render state into style
 * fields, padding, gravity and, outside a FrameLayout, layout params. Bounds live in min and max,
 * where -1 means no limit. onTextChanged trims input that goes over max, while the lower bound is
 * checked on blur and by check(). onMeasure sizes the view from pixel or percent lengths plus
 * extra room for the box shadow, and onDraw paints the background, a clear icon while focused with
 * text, the text and the border; touch and focus events forward hover, click, focus and blur to
 * the element and refresh the style.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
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
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.ui.plus.AlertUtils;

/**
 * Implements UiComponent so callers can bind an element, read the measured size through
 * getRealWidth/getRealHeight and request redraws that are posted through the handler.
 */
public class Number extends EditText implements UiComponent {
	private static final String TAG = "Input";
	protected Element2 element;

	/**
	 * The background, 9-patch, border, radii and shadow fields are refreshed from the render state
	 * and only consumed by the painter calls in onDraw.
	 */
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected BorderStyle border = null;
	protected float[][] bRadiuss = null;
	protected BoxShadow boxShadow = null;
	protected FontStyle font = null;
	protected Color2 fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Set in onMeasure. They give the icon position in onDraw, and are also what
	 * getRealWidth/getRealHeight hand to children that size themselves by percentage.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * Codes 0, 1 and 2 mean left/center/right for align and top/center/bottom for valign; -1 or
	 * any other value leaves that axis of the layout gravity untouched.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 shows the view; any other value makes it GONE, so it takes no space.
	 */
	protected int visibility = 1;
	/**
	 * 0, 1 and 2 map to left, centered and right text gravity; other values keep the current
	 * gravity.
	 */
	private int textAlign = -1;

	/**
	 * The bound text as written in the attribute, kept for the error and toast messages rather
	 * than the parsed double.
	 */
	private String maxstr;
	private String minstr;
	/**
	 * -1 is the "no limit" sentinel for both bounds, so a real bound of exactly -1 behaves as
	 * unbounded.
	 */
	private double max = -1, min = -1;
	/**
	 * Whether each bound is inclusive; "[" or "]" sets true and "(" or ")" sets false.
	 */
	private boolean maxequ = true, minequ = true;

	/**
	 * Used by clear and updateComponent to post tasks; clear dereferences it without a null check.
	 */
	private Handler handler = null;

	/**
	 * The clear icon, decoded lazily in applyStyle and decoded again if it was recycled.
	 */
	private Bitmap removeBitmap;
	private Context context;

	/**
	 * Extra pixels the box shadow needs outside the box, computed in applyStyle/refreshStyle and
	 * added to the size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	/**
	 * The background is transparent because onDraw paints the element's own background and border;
	 * the view is single-line with an end ellipsis.
	 */
	public Number(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		setBackgroundColor(Color.TRANSPARENT);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void applyStyle() {
		if (element != null) {
			// The icon must be loaded before the padding step below, which widens the right
			// padding by its width.
			if (removeBitmap == null || removeBitmap.isRecycled())
				removeBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.remove);
			// 范围表达式，如[0,100](包括0和100)，(0,100](不包括0，包括100)，"-"或"+"表示不限
			String mimax = element.getAttribute("range");
			// Example: "[0,100]" splits into "[0" and "100]", giving minflag "[", minstr "0",
			// maxstr "100", maxflag "]", so min=0 and max=100, both inclusive.
			if (mimax != null && mimax.length() > 0) {// 范围判断优先
				min = -1;
				max = -1;
				String[] maxs = mimax.trim().split(",");
				// Each half must hold a bracket plus at least one character, so "[,100]" or a
				// string without a comma leaves both bounds at -1 from the reset above.
				if (maxs.length == 2 && maxs[0].length() > 1
						&& maxs[1].length() > 1) {
					// A number that fails to parse ends in the empty catch, leaving min and max at
					// -1 even though minstr/maxstr were already assigned.
					try {
						String minflag = maxs[0].substring(0, 1);
						String maxflag = maxs[1]
								.substring(maxs[1].length() - 1);
						minstr = maxs[0].substring(1);
						maxstr = maxs[1].substring(0, maxs[1].length() - 1);
						if (("[".equals(minflag) || "(".equals(minflag))
								&& ("]".equals(maxflag) || ")".equals(maxflag))) {
							// "-" for the lower end and "+" for the upper end become the -1
							// sentinel, so "(-,50)" bounds only the top, exclusively.
							double minval = "-".equals(minstr) ? -1
									: Double.parseDouble(minstr);
							double maxval = "+".equals(maxstr) ? -1
									: Double.parseDouble(maxstr);
							min = minval;
							max = maxval;
							if ("[".equals(minflag))
								minequ = true;
							else
								minequ = false;
							if ("]".equals(maxflag))
								maxequ = true;
							else
								maxequ = false;
						}
					} catch (Exception e) {
					}
				}
			} else {// 没有封装元素的范围，启用单独的最大和最小设定
				// Separate max/min attributes are always inclusive; an absent attribute keeps the
				// previous bound, and one that does not parse resets it to -1.
				minequ = true;
				maxequ = true;
				maxstr = element.getAttribute("max");
				minstr = element.getAttribute("min");
				if (maxstr != null) {
					try {
						max = Double.valueOf(maxstr);
					} catch (Exception e) {
						max = -1;
					}
				}
				if (minstr != null) {
					try {
						min = Double.valueOf(minstr);
					} catch (Exception e) {
						min = -1;
					}
				}
			}
			String value = element.getAttribute("value");
			String tip = element.getAttribute("tip");
			String type = element.getAttribute("type");
			// "integer" allows digits only; any other type also allows a decimal point.
			if (type != null && "integer".equals(type)) {// 表示只可以输入整型
				setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
						| InputType.TYPE_CLASS_NUMBER);
			}
			// The initial value is kept only if it passes checkValue; otherwise both the view and
			// the element's attribute are emptied so they stay in step.
			if (value != null) {
				if (checkValue(value)) {
					setText(value);
					moveCursonToEnd();
				} else {
					this.setText("");
					element.setAttribute("value", "");
				}
			}
			// parseBoolean treats only "true" (any case) as disabled; otherwise a view disabled by
			// an earlier call is re-enabled, so reapplying style follows the current attribute.
			if (Boolean.parseBoolean(element.getAttribute("disable"))) {
				setFocusable(false);
				setEnabled(false);
			} else if (!isEnabled() || !isFocusable()) {
				setFocusable(true);
				setEnabled(true);
			}
			if (tip != null) {
				setHint(tip);
			}
			// The render state is refreshed before any getter so the fields below reflect the
			// element's current state.
			element.refreshRenderState();
			// In a FrameLayout the parent places the view, so this branch sets no layout params,
			// margins or align/valign.
			if (getParent() != null && getParent() instanceof FrameLayout) {
				// 如果父容器是FrameLayout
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

				textAlign = renderState.getTextAlign();

				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				int togravity = getGravity();
				if (textAlign == 0) {
					// The inner bits are masked away, so the result is always CENTER_VERTICAL|LEFT
					// whatever the current gravity; the right case gives CENTER_VERTICAL|RIGHT.
					setGravity((togravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
							& Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					setGravity((togravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
							& Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);
				}

				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				addwidth = 0;
				addheight = 0;
				// Text padding starts at zero when either the padding or the icon is missing;
				// otherwise the right side reserves the icon width plus 8 px so text does not run
				// under it.
				if (padding != null && removeBitmap != null) {// 这里的padding主要特指element的padding
					padding.right += removeBitmap.getWidth() + 8;// 增大右空白，以便放置删除图标
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
				}

				// Border widths are added so text sits inside the border drawn in onDraw.
				if (border != null) {
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
				// The shadow grows only on the sides it is cast toward. Example: radius 8 and
				// offsetY -3 give blur 4 and itop = round(4 + 3) = 7, while offsetX 0 adds nothing
				// left or right.
				if (boxShadow != null) {
					float blurSize = boxShadow.getRadius() / 2.0F;
					if (blurSize > 0) {
						float shadowXSize = boxShadow.getOffsetX();
						float shadowYSize = boxShadow.getOffsetY();
						int ileft = 0;
						int iright = 0;
						int itop = 0;
						int ibottom = 0;

						if (shadowYSize > 0) {
							float shadowYSize2 = shadowYSize + blurSize;
							if (shadowYSize2 > 0) {
								// 底阴影
								ibottom = Math.round(shadowYSize + blurSize);
							}
						} else if (shadowYSize != 0) {
							float shadowYSize2 = blurSize - shadowYSize;
							if (shadowYSize2 > 0) {
								// 顶阴影
								itop = Math.round(blurSize - shadowYSize);
							}
						}
						if (shadowXSize > 0) {
							float shadowXSize2 = shadowXSize + blurSize;
							if (shadowXSize2 > 0) {
								// 右阴影
								iright = Math.round(blurSize + shadowXSize);
							}
						} else if (shadowXSize != 0) {
							float shadowXSize2 = blurSize - shadowXSize;
							if (shadowXSize2 > 0) {
								// 左阴影
								ileft = Math.round(blurSize - shadowXSize);
							}
						}
						// Kept for onMeasure, which enlarges the view by the same amount the
						// padding grew.
						addwidth = ileft + iright;
						addheight = itop + ibottom;
						left = left + ileft;
						top = top + itop;
						right = right + iright;
						bottom = bottom + ibottom;
					}
				}
				// One setPadding call with the sum of element padding, icon room, border and
				// shadow.
				setPadding(left, top, right, bottom);

				if (font != null) {
					setTextSize(font.size);
					// Bold uses a fake-bold paint flag here, while the LinearLayout branch
					// switches the typeface.
					if (font.style == 1)// 加粗
					{
						getPaint().setFakeBoldText(true);
					} else if (font.style == 2) {// 斜体
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				if (fontColor != null)
					setTextColor(fontColor.getRGB());
				// Released only after every value has been copied into the fields.
				renderState.release();
			} else {
				// Outside a FrameLayout the view gets fresh WRAP_CONTENT LinearLayout params;
				// gravity and margins are written into this same object further down.
				android.widget.LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

				setLayoutParams(lParams);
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
				textAlign = renderState.getTextAlign();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				int togravity = getGravity();
				if (textAlign == 0) {
					setGravity((togravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
							& Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					setGravity((togravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
							& Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);
				}
				// align rewrites only the horizontal bits of the layout gravity and valign only
				// the vertical bits, so each keeps the other's setting.
				int togravity2 = lParams.gravity;
				if (align == 0) {// 居左对齐
					togravity2 = (togravity2 & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
				} else if (align == 1) {// 居中对齐
					togravity2 = (togravity2 & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {// 居右对齐
					togravity2 = (togravity2 & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
				}
				// 垂直方向
				if (valign == 0) {// 居上对齐
					togravity2 = (togravity2 & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
				} else if (valign == 1) {// 居中对齐
					togravity2 = (togravity2 & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {// 居下对齐
					togravity2 = (togravity2 & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
				}
				lParams.gravity = togravity2;

				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				addwidth = 0;
				addheight = 0;
				// Same padding, border and shadow sum as the FrameLayout branch, with the same
				// right-side room for the clear icon.
				if (padding != null && removeBitmap != null) {// 这里的padding主要特指element的padding
					padding.right += removeBitmap.getWidth() + 8;// 增大右空白，以便放置删除图标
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
					float blurSize = boxShadow.getRadius() / 2.0F;
					if (blurSize > 0) {
						float shadowXSize = boxShadow.getOffsetX();
						float shadowYSize = boxShadow.getOffsetY();
						int ileft = 0;
						int iright = 0;
						int itop = 0;
						int ibottom = 0;

						if (shadowYSize > 0) {
							float shadowYSize2 = shadowYSize + blurSize;
							if (shadowYSize2 > 0) {
								// 底阴影
								ibottom = Math.round(shadowYSize + blurSize);
							}
						} else if (shadowYSize != 0) {
							float shadowYSize2 = blurSize - shadowYSize;
							if (shadowYSize2 > 0) {
								// 顶阴影
								itop = Math.round(blurSize - shadowYSize);
							}
						}
						if (shadowXSize > 0) {
							float shadowXSize2 = shadowXSize + blurSize;
							if (shadowXSize2 > 0) {
								// 右阴影
								iright = Math.round(blurSize + shadowXSize);
							}
						} else if (shadowXSize != 0) {
							float shadowXSize2 = blurSize - shadowXSize;
							if (shadowXSize2 > 0) {
								// 左阴影
								ileft = Math.round(blurSize - shadowXSize);
							}
						}
						addwidth = ileft + iright;
						addheight = itop + ibottom;
						left = left + ileft;
						top = top + itop;
						right = right + iright;
						bottom = bottom + ibottom;
					}
				}
				setPadding(left, top, right, bottom);
				// Margins are copied into the layout params; the FrameLayout branch never applies
				// them.
				if (margin != null) {
					lParams.leftMargin = margin.left;
					lParams.topMargin = margin.top;
					lParams.rightMargin = margin.right;
					lParams.bottomMargin = margin.bottom;
				}
				if (font != null) {
					setTextSize(font.size);
					// Styles 1 and 2 are separate checks, so only one of bold or italic applies.
					if (font.style == 1) {// 加粗
						setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					if (font.style == 2) {// 斜体
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				if (fontColor != null)
					setTextColor(fontColor.getRGB());
				renderState.release();
			}
		}

	}

	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	/**
	 * An unbound component passes. Only the lower bound is tested here; values above max are
	 * trimmed while typing in onTextChanged.
	 */
	public boolean check() {
		if (element == null) {// 已被释放资源
			return true;
		}
		boolean ret = true;
		String value = getText().toString();
		if (value == null) {
			value = "";
		}
		// Empty text passes. Non-empty text is parsed with Double.valueOf and compared with >= or
		// > according to minequ.
		if (min != -1 && value != null && value.length() > 0) {
			if (minequ) {
				if (Double.valueOf(value).doubleValue() >= min) {

				} else {
					ret = false;
					return ret;
				}
			} else {
				if (Double.valueOf(value).doubleValue() > min) {

				} else {
					ret = false;
					return ret;
				}
			}
		}

		return ret;
	}

	/**
	 * Empty or null text is accepted; text that does not parse returns false. Example: with range
	 * (0,100], "0" fails the exclusive min, "100" passes and "100.5" fails max.
	 */
	public boolean checkValue(String text) {
		if (text == null || text.length() == 0) {
			return true;
		}
		try {
			double value = Double.parseDouble(text);
			if (min == -1 || (minequ ? value >= min : value > min)) {
				if (max == -1 || (maxequ ? value <= max : value < max)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The attribute is cleared at once, while the view's own text is cleared by the posted
	 * NumberClearTask.
	 */
	public void clear() {
		if (element != null)
			element.setAttribute("value", "");
		handler.post(new NumberClearTask(this));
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

	/**
	 * Puts the caret after the last character so typing continues at the end after a programmatic
	 * setText.
	 */
	public void moveCursonToEnd() {
		if (getText() != null)
			Selection.setSelection(getText(), getText().length());
	}

	/**
	 * Painting order: background, then 9-patch, then the clear icon, then the text via
	 * super.onDraw, then the border on top of everything.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		ViewBackgroundPainter.drawBackground(this, background, canvas,
				bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas,
				bRadiuss, boxShadow);
		if (element.focus) {
			int componentRealWidth = realWidth;
			int componentRealHeight = realHeight;
			if (getText().length() > 0) {
				int sx = getScrollX();
				int sy = getScrollY();

				// Scroll offsets keep the icon fixed while long text scrolls. Example: realWidth
				// 300 and an icon 40 wide put it at scrollX + 256, vertically centered in
				// realHeight.
				float left = sx + componentRealWidth - 4 - removeBitmap.getWidth();
				float top = sy + (componentRealHeight - removeBitmap.getHeight()) / 2;

				canvas.drawBitmap(removeBitmap, left, top, null);
			}
		}
		super.onDraw(canvas);
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss,
				boxShadow);
	}

	/**
	 * Gaining focus marks this element as the owner's last focused element and fires onfocus;
	 * losing it writes the text back to the value attribute, checks the lower bound and fires
	 * onblur.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (element != null) {
				element.owner.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}
		} else {
			if (element != null) {
				String value = getText().toString();
				if (value == null) {
					value = "";
				}
				element.setAttribute("value", value);
				// A value below min only shows an error built from minstr; the text is left as
				// typed.
				if (min != -1 && value != null && value.length() > 0) {
					if (minequ) {
						if (Double.valueOf(value).doubleValue() >= min) {

						} else {
							AlertUtils
									.showErrorInfo(element,
											ResourceText
													.getText(R.string.minvaleq)
													+ minstr, this);
						}
					} else {
						if (Double.valueOf(value).doubleValue() > min) {

						} else {
							AlertUtils.showErrorInfo(element,
									ResourceText.getText(R.string.minval)
											+ minstr, this);
						}
					}
				}
				element.onblur();
				refreshStyle();
			}
		}
	}

	/**
	 * Width and height first default to the incoming sizes plus shadow room; a set length
	 * overrides them, and realWidth/realHeight keep the final size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode applied to the EXACTLY constant yields EXACTLY, so every rebuilt spec forces an
		// exact size.
		int mode = android.view.View.MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int targetWidth = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
		int targetHeight = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
		realWidth = targetWidth;
		realHeight = targetHeight;
		targetWidth += addwidth;
		targetHeight += addheight;
		CssRenderState parentRenderState = null;
		Insets parentPadding = null;
		Insets parentBorder = null;
		if (element != null && element.getParentElement() != null) {
			parentRenderState = element.getParentElement().getRenderState();
			parentPadding = parentRenderState.getPaddingInsets();
			parentBorder = parentRenderState.getBorder().insets;
		}

		if (width != null) {
			// 单位2为百分比，1为像素
			if (this.width.unit == 2) {
				if (parentRenderState != null) {
					// Percent width uses the parent's content width minus this view's margins.
					// Example: parent 400, margins 10+10, parent padding 5+5, border 1+1, width
					// 50% gives (400-32)*0.5 = 184, then addwidth is added.
					targetWidth = (int) ((((UiComponent) element.getParentElement()
							.getView()).getRealWidth()
							- margin.left
							- margin.right
							- parentPadding.left
							- parentPadding.right
							- parentBorder.left - parentBorder.right)
							* (this.width.value / (double) 100));
				} else {
					// Without a parent element (removed, its view not yet gone) the percentage is
					// of the incoming size.
					targetWidth = (int) (android.view.View.MeasureSpec.getSize(widthMeasureSpec)
							* (this.width.value / (double) 100));
				}
			}
			// Unit 1 is an absolute pixel width that replaces any computed value.
			if (this.width.unit == 1) {
				targetWidth = (int) this.width.value;
			}
			targetWidth += addwidth;
			realWidth = targetWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, mode);
		}

		if (height != null) {
			// Percent height mirrors the width rule, using the parent's realHeight and the
			// vertical margins, padding and border.
			if (this.height.unit == 2) {
				if (parentRenderState != null) {
					targetHeight = (int) ((((UiComponent) element.getParentElement()
							.getView()).getRealHeight()
							- margin.top
							- margin.bottom
							- parentPadding.top
							- parentPadding.bottom
							- parentBorder.top - parentBorder.bottom)
							* (this.height.value / (double) 100));
				} else {
					targetHeight = (int) (android.view.View.MeasureSpec.getSize(heightMeasureSpec)
							* (this.height.value / (double) 100));
				}
			}
			if (this.height.unit == 1) {
				targetHeight = (int) this.height.value;
			}
			targetHeight += addheight;
			realHeight = targetHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(targetHeight, mode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Runs on every edit, including the setText calls made here, so a corrected text is checked
	 * again on re-entry.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {

		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (element != null) {
			// A leading dot gets a zero, so ".5" becomes "0.5" with the caret moved to the end.
			if (text.length() > 0 && text.toString().startsWith(".")) {
				setText("0" + text);
				moveCursonToEnd();
			} else if (max != -1 && text.length() > 0) {
				if (maxequ) {
					if (max >= Double.valueOf(text.toString()).doubleValue()) {

					} else {
						Toast.makeText(context, context.getResources()
								.getString(R.string.inputmaxequ)
								+ maxstr, Toast.LENGTH_SHORT).show();
						setText(text.subSequence(0, text.length() - 1));
						moveCursonToEnd();
					}
				} else {
					if (max > Double.valueOf(text.toString()).doubleValue()) {

					} else {
						Toast.makeText(context, context.getResources()
								.getString(R.string.inputmaxnoequ)
								+ maxstr, Toast.LENGTH_SHORT).show();
						setText(text.subSequence(0, text.length() - 1));
						moveCursonToEnd();
					}
				}
			}
		}
	}

	/**
	 * Focus is requested on every event, so a touch anywhere focuses the field before hover and
	 * click handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		requestFocus();
		requestFocusFromTouch();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (element != null) {
				element.hover = true;
			}
			refreshStyle();
			break;
		case MotionEvent.ACTION_UP:
			if (element != null) {
				// On release, a tap in the icon's box (the rightmost icon-width strip, vertically
				// centered) clears the text while focused, then onclick still fires.
				element.hover = false;
				// 以下为清除按钮处理
				if (element.focus
						&& getText().length() != 0
						&& removeBitmap != null
						&& !removeBitmap.isRecycled()
						&& event.getX() >= getMeasuredWidth()
								- removeBitmap.getWidth()
						&& event.getX() <= getMeasuredWidth()
						&& event.getY() >= (getMeasuredHeight() - removeBitmap
								.getHeight()) / 2
						&& event.getY() <= (getMeasuredHeight() + removeBitmap
								.getHeight()) / 2) {
					element.setAttribute("value", "");
					this.setText("");
				}
				element.onclick();
			}
			refreshStyle();
			break;
		}
		// Always returns true, so this view consumes every touch event it receives.
		return true;
	}

	/**
	 * Re-reads only the sizes, paint fields and shadow extra after hover or focus changes;
	 * padding, font and gravity set by applyStyle are left unchanged.
	 */
	public void refreshStyle() {
		if (element != null) {
			element.refreshRenderState();
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();

				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();

				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				// Reset before recomputing, so a removed shadow also removes its extra size in the
				// next onMeasure.
				addwidth = 0;
				addheight = 0;

				if (boxShadow != null) {
					float blurSize = boxShadow.getRadius() / 2.0F;
					if (blurSize > 0) {
						float shadowXSize = boxShadow.getOffsetX();
						float shadowYSize = boxShadow.getOffsetY();
						int ileft = 0;
						int iright = 0;
						int itop = 0;
						int ibottom = 0;

						if (shadowYSize > 0) {
							float shadowYSize2 = shadowYSize + blurSize;
							if (shadowYSize2 > 0) {
								// 底阴影
								ibottom = Math.round(shadowYSize + blurSize);
							}
						} else if (shadowYSize != 0) {
							float shadowYSize2 = blurSize - shadowYSize;
							if (shadowYSize2 > 0) {
								// 顶阴影
								itop = Math.round(blurSize - shadowYSize);
							}
						}
						if (shadowXSize > 0) {
							float shadowXSize2 = shadowXSize + blurSize;
							if (shadowXSize2 > 0) {
								// 右阴影
								iright = Math.round(blurSize + shadowXSize);
							}
						} else if (shadowXSize != 0) {
							float shadowXSize2 = blurSize - shadowXSize;
							if (shadowXSize2 > 0) {
								// 左阴影
								ileft = Math.round(blurSize - shadowXSize);
							}
						}
						addwidth = ileft + iright;
						addheight = itop + ibottom;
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
				textAlign = renderState.getTextAlign();
				addwidth = 0;
				addheight = 0;

				if (boxShadow != null) {
					float blurSize = boxShadow.getRadius() / 2.0F;
					if (blurSize > 0) {
						float shadowXSize = boxShadow.getOffsetX();
						float shadowYSize = boxShadow.getOffsetY();
						int ileft = 0;
						int iright = 0;
						int itop = 0;
						int ibottom = 0;

						if (shadowYSize > 0) {
							float shadowYSize2 = shadowYSize + blurSize;
							if (shadowYSize2 > 0) {
								// 底阴影
								ibottom = Math.round(shadowYSize + blurSize);
							}
						} else if (shadowYSize != 0) {
							float shadowYSize2 = blurSize - shadowYSize;
							if (shadowYSize2 > 0) {
								// 顶阴影
								itop = Math.round(blurSize - shadowYSize);
							}
						}
						if (shadowXSize > 0) {
							float shadowXSize2 = shadowXSize + blurSize;
							if (shadowXSize2 > 0) {
								// 右阴影
								iright = Math.round(blurSize + shadowXSize);
							}
						} else if (shadowXSize != 0) {
							float shadowXSize2 = blurSize - shadowXSize;
							if (shadowXSize2 > 0) {
								// 左阴影
								ileft = Math.round(blurSize - shadowXSize);
							}
						}
						addwidth = ileft + iright;
						addheight = itop + ibottom;
					}
				}

				renderState.release();
			}
		}
	}

	/**
	 * Drops the style fields; the element link is cleared separately by unbindElement.
	 */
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

	/**
	 * The element is cleared first, so the null checks in the handlers turn most of them into
	 * no-ops afterwards.
	 */
	@Override
	public void unbindElement() {
		element = null;
		releaseResouces();
	}

	@Override
	public void updateComponent() {
		// Skips the redraw once the component has been unbound or has no handler; otherwise the
		// redraw runs later on the handler's thread.
		if (handler == null || element == null) {// 被释放或解绑
			return;
		}
		handler.post(new NumberRedrawTask(this));
	}
}
