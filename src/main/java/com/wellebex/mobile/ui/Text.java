/*
 * Shows a DOM element's text as a styled Android text view and paints CSS-like box decorations
 * around it. bindElement stores the element and lets it bind this view, then runs applyStyle.
 * applyStyle copies the element's render state into fields, turns padding, border widths and
 * shadow room into view padding, and builds a spannable from the child nodes or the value
 * attribute. onMeasure turns pixel or percent sizes into measure specs widened by the shadow room,
 * and onDraw paints backgrounds under the text and the border over it. updateComponent posts a
 * TextRefresher for this view to the handler given at construction.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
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

import java.util.ArrayList;

public class Text extends TextView implements UiComponent{
	private final static String TAG = "Text";
	protected Element2 element;
	protected BackgroundImage background = null; //背景
	protected ImageInfo background9 = null; //9切背景
	protected Insets padding = null; //内边距
	protected Insets margin = new Insets(0, 0, 0, 0); //外边距
	protected BorderStyle border = null;//边框
	/**
	 * Passed unchanged to every ViewBackgroundPainter call, so the backgrounds, nine-patch and
	 * border share the same corner radii.
	 */
	protected float[][] bRadiuss = null; //圆角半径
	protected BoxShadow boxShadow = null; //阴影
	protected FontStyle font = null; //字体
	protected Color2 fontColor = null; //字体颜色
	protected Length width = null; //宽度
	protected Length height = null; //高度
	/**
	 * Size resolved by the last onMeasure, including shadow room when a width or height is
	 * declared; percent-sized components read it from their parent view through getRealWidth and
	 * getRealHeight.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected int align = -1; //水平对齐方式
	protected int valign = -1; //垂直对齐方式
	/**
	 * 1 means visible; applyStyle maps any other value to GONE, so the view then takes no layout
	 * space.
	 */
	protected int visibility = 1;
	protected int textAlign = -1;//文本对齐方式
	private Handler handler = null;
	/**
	 * Extra width and height reserved for the box shadow; reset and recomputed on every
	 * applyStyle, then added to declared sizes in onMeasure.
	 */
	private int addwidth = 0, addheight = 0; 
	
	public Text(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setBackgroundColor(Color.TRANSPARENT);
		// LinkMovementMethod makes clickable spans react to touches, which the TextLinkSpan ranges
		// built in applyStyle rely on.
		setMovementMethod(LinkMovementMethod.getInstance());
	}  
	@Override
	public void applyStyle() {
		// With no bound element nothing is restyled and the current text stays as it is.
		if (this.element != null) {
			this.element.refreshRenderState();
			// With a FrameLayout parent only box, font and text-align values are read; alignment
			// and margins are applied only in the other branch, through LinearLayout params.
			if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
				RenderState renderState = this.element.getRenderState();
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
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				// Each side's padding is CSS padding plus border width, so the text starts inside
				// the border the painter draws.
				int left = 0, top = 0, right = 0, bottom = 0;
				addwidth = 0; addheight = 0;
				if (padding != null) {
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
				//处理阴影
				if (boxShadow != null) {
					// Shadow room is half the blur radius plus the offset size, put on the side
					// the offset points to. Example: radius 8, offsetX -2, offsetY 3 gives half 4,
					// bottom round(4+3)=7, left round(4+2)=6, so addwidth 6 and addheight 7. A
					// zero offset reserves nothing on that axis, and a radius of zero or less
					// reserves nothing at all.
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int widthOffset = 0, widthOffset1 = 0, heightOffset = 0, heightOffset1 = 0;
						if (offsetY > 0) {
							if (radius + offsetY > 0) {
								//伸
								heightOffset = Math.round(radius + offsetY);
							} else {
								//缩
								heightOffset = 0;
							}
						} else if (offsetY != 0){
							if (radius - offsetY > 0) {
								//伸
								heightOffset1 = Math.round(radius - offsetY);
							} else {
								//缩
								heightOffset1 = 0;
							}
						}
						if (offsetX > 0) {
							if (radius + offsetX > 0) {
								//伸
								widthOffset = Math.round(radius + offsetX);
							} else {
								//缩
								widthOffset = 0;
							}
						} else if (offsetX != 0) {
							if (radius - offsetX > 0) {
								//伸
								widthOffset1 = Math.round(radius - offsetX);
							} else {
								widthOffset1 = 0;
							}
						}
						addwidth = widthOffset + widthOffset1;
						addheight = heightOffset + heightOffset1;
						left += widthOffset1;
						top += heightOffset1;
						right += widthOffset;
						bottom += heightOffset;
					}
				}
				this.setPadding(left, top, right, bottom);
				// Released only after every value has been copied into fields.
				renderState.release();
			} else {
				// Fresh wrap-content params replace any earlier ones on each call; gravity and
				// margins below are written into this object.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params);
				RenderState renderState = this.element.getRenderState();
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				width = renderState.getWidth();
				height = renderState.getHeight();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				padding = renderState.getPaddingInsets();
				margin = renderState.getMarginInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				int gravity = params.gravity;
				// align: 0 左, 1 中, 2 右
				if (align == 0) {
					// Each align keeps the vertical bits (0x70, Android's vertical gravity mask)
					// and sets the horizontal choice; align values other than 0, 1 and 2 leave
					// gravity unchanged.
					gravity = gravity & 0x70 | Gravity.LEFT;
				} else if (align == 1) {
					gravity = gravity & 0x70 | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = gravity & 0x70 | Gravity.RIGHT;
				}
				// valign: 0 上, 1 中, 2 下
				if (valign == 0) {
					// Each valign keeps the horizontal bits (0x07 mask) and sets the vertical
					// choice, so it combines with the align set just above.
					gravity = gravity & 0x07 | Gravity.TOP;
				} else if (valign == 1) {
					gravity = gravity & 0x07 | Gravity.CENTER_VERTICAL ;
				} else if (valign == 2) {
					gravity = gravity & 0x07 | Gravity.BOTTOM;
				}
				params.gravity = gravity;
				int left = 0, top = 0, right = 0, bottom = 0;
				addwidth = 0; addheight = 0;
				if (padding != null) {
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
				//处理阴影
				if (boxShadow != null) {
					// Same shadow-room rule as the FrameLayout branch, worked through there.
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int widthOffset = 0, widthOffset1 = 0, heightOffset = 0, heightOffset1 = 0;
						if (offsetY > 0) {
							if (radius + offsetY > 0) {
								//伸
								heightOffset = Math.round(radius + offsetY);
							} else {
								//缩
								heightOffset = 0;
							}
						} else if (offsetY != 0){
							if (radius - offsetY > 0) {
								//伸
								heightOffset1 = Math.round(radius - offsetY);
							} else {
								//缩
								heightOffset1 = 0;
							}
						}
						if (offsetX > 0) {
							if (radius + offsetX > 0) {
								//伸
								widthOffset = Math.round(radius + offsetX);
							} else {
								//缩
								widthOffset = 0;
							}
						} else if (offsetX != 0) {
							if (radius - offsetX > 0) {
								//伸
								widthOffset1 = Math.round(radius - offsetX);
							} else {
								widthOffset1 = 0;
							}
						}
						addwidth = widthOffset + widthOffset1;
						addheight = heightOffset + heightOffset1;
						left += widthOffset1;
						top += heightOffset1;
						right += widthOffset;
						bottom += heightOffset;
					}
				}
				this.setPadding(left, top, right, bottom);
				
				// margin is null after releaseResouces; the params then keep their zero margins.
				if (margin != null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}
				renderState.release();
			}
			// index always equals the builder's length after each append, so each span covers
			// exactly the text just added. Example: text "Hi ", then br, then "x": "Hi" spans 0–2,
			// the newline moves index to 3, "x" spans 3–4. Trimmed pieces are joined with no
			// separator.
			SpannableStringBuilder txtBuilder = new SpannableStringBuilder();
			// Child nodes take priority; the value attribute is used only when the element has no
			// children.
			ArrayList<Node2> children = this.element.getChildNodes();
			if (children.size() > 0) {
				int index = 0;
				for (Node2 child : children) {
					// nodeType: 3 文本节点, 1 元素节点
					if (child.nodeType == 3) {
						String text = child.nodeValue;
						if (text != null && text.length() > 0) {
							text = text.trim();
							txtBuilder.append(text);
							int length = text.length();
							length += index;
							if (fontColor != null) {
								txtBuilder.setSpan(new ForegroundColorSpan(fontColor.getRGB()), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							if (font != null) {
								// The size is given in dip when API level 5 or later offers the
								// boolean constructor, in pixels otherwise.
								if (android.os.Build.VERSION.SDK_INT >= 5)
									txtBuilder.setSpan(new AbsoluteSizeSpan(font.size, true), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								else
									txtBuilder.setSpan(new AbsoluteSizeSpan(font.size), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								// style: 1 粗体, 2 斜体
								if (font.style == 1) {
									txtBuilder.setSpan(new StyleSpan(Typeface.BOLD), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									// index must be advanced before continue, because continue
									// skips the shared update at the end of this branch.
									index = length;
									continue;
								} else if (font.style == 2) {
									txtBuilder.setSpan(new StyleSpan(Typeface.ITALIC), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									index = length;
									continue;
								}
							}
							index = length;
						}
					} else if (child.nodeType == 1) {
						// br adds one newline with no spans.
						if ("br".equals(child.nodeName)) {
							String txt = "\n";
							txtBuilder.append(txt);
							index += txt.length();
						} else if ("a".equals(child.nodeName)) {
							// Only the link's first child node supplies text; the link span
							// carries the a element's onclick attribute.
							ArrayList<Node2> childs = child.getChildNodes();
							if (childs.size() > 0) {
								Node2 node = childs.get(0);
								String text = node.nodeValue;
								if (text != null && text.length() > 0) {
									text = text.trim();
									txtBuilder.append(text);
									int length = index + text.length();
									Element2 textElement = (Element2)child;
									txtBuilder.setSpan(new TextLinkSpan(this, textElement.getAttribute("onclick")), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									if (fontColor != null) {
										txtBuilder.setSpan(new ForegroundColorSpan(fontColor.getRGB()), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									if (font != null) {
										int fontSize = font.size;
										if (android.os.Build.VERSION.SDK_INT >= 5)
											txtBuilder.setSpan(new AbsoluteSizeSpan(fontSize, true), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										else
											txtBuilder.setSpan(new AbsoluteSizeSpan(fontSize), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										if (font.style == 1) {
											txtBuilder.setSpan(new StyleSpan(Typeface.BOLD), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											// Same early index update as for plain text, since
											// continue skips the one below.
											index = index + text.length();
											continue;
										} else if (font.style == 2) {
											txtBuilder.setSpan(new StyleSpan(Typeface.ITALIC), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											index = index + text.length();
											continue;
										}
									}
									index += text.length();
								}
							}
						} else if ("font".equals(child.nodeName)) {
							// A font child is styled from its own refreshed render state, not this
							// element's font and color; when it has no font or color, no span is
							// added for that part and the view's default paint applies.
							ArrayList<Node2> childs = child.getChildNodes();
							if (childs.size() > 0) {
								Node2 node = childs.get(0);
								String curText = node.nodeValue;
								if (curText != null && curText.length() > 0) {
									curText = curText.trim();
									Element2 fontEl = (Element2)child;
									fontEl.refreshRenderState();
									RenderState curRenderState = fontEl.getRenderState();
									FontStyle curFont = curRenderState.getFont();
									Color2 curFontColor = curRenderState.getColor();
									txtBuilder.append(curText);
									int length = curText.length() + index;
									if (curFontColor != null) {
										txtBuilder.setSpan(new ForegroundColorSpan(curFontColor.getRGB()), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									if (curFont != null) {
										int fontSize = curFont.size;
										if (android.os.Build.VERSION.SDK_INT >= 5)
											txtBuilder.setSpan(new AbsoluteSizeSpan(fontSize, true), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										else
											txtBuilder.setSpan(new AbsoluteSizeSpan(fontSize), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										if (curFont.style == 1) {
											txtBuilder.setSpan(new StyleSpan(Typeface.BOLD), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											index = length;
											continue;
										} else if (curFont.style == 2) {
											txtBuilder.setSpan(new StyleSpan(Typeface.ITALIC), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											index = length;
											continue;
										}
									}
									
									index = length;
								}
							}
						}
					}
				}
			} else {
				// Value fallback: spans start at 0, and size is always in dip with no API check.
				String text = this.element.getAttribute("value");
				if (text != null && text.length() > 0) {
					text = text.trim();
					txtBuilder.append(text);
					int length = text.length();
					if (fontColor != null) {
						txtBuilder.setSpan(new ForegroundColorSpan(fontColor.getRGB()), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (font != null) {
						txtBuilder.setSpan(new AbsoluteSizeSpan(font.size, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						if (font.style == 1) {
							txtBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else if (font.style == 2) {
							txtBuilder.setSpan(new StyleSpan(Typeface.ITALIC), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
			// setText replaces the whole previous text, so repeated applyStyle calls don't pile
			// up.
			this.setText(txtBuilder);
		}
	}

	@Override
	public void bindElement(Element2 element) {
		// Order matters: the element and its view link must be in place before applyStyle reads
		// the render state, and onload runs only after text and padding are set.
		this.element = element;
		this.element.bindView(this);
		initComponent(this.getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public Element2 getBindedElement() {
		return element;
	}

	@Override
	public void destoryComponent() {

	}

	@Override
	public void draw(Canvas canvas) {
		// Routes straight to onDraw, so painting covers only this view's backgrounds, text and
		// border.
		this.onDraw(canvas);
	}
	
	@Override
	public void initComponent(Context context) {
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Backgrounds first so the text draws over them; the border last so it sits on top.
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		super.onDraw(canvas);
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// mode is always EXACTLY, so a declared width or height is imposed exactly; an undeclared
		// dimension keeps its incoming spec.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int width = MeasureSpec.getSize(widthMeasureSpec); 
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With no declared size these hold the incoming spec sizes without shadow room.
		realWidth = width;
		realHeight = height;
		width += addwidth;
		height += addheight;
		CssRenderState prenderState = null;
		Insets parentPadding = null;
		Insets parentBorder = null;
		// Parent insets are read here but only used for percent sizes.
		if (this.element != null && this.element.getParentElement() != null) {
			prenderState = this.element.getParentElement().getRenderState();
			parentPadding = prenderState.getPaddingInsets();
			parentBorder = prenderState.getBorder().insets;
		}
		// unit: 1 像素, 2 百分比
		if (this.width != null) {
			if (this.width.unit == 1) {
				width = this.width.value;
			} else if (this.width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent parentView = prenderState == null ? null : (UiComponent)this.element.getParentElement().getView();
				if (prenderState != null) {
					// Percent example: parent real width 300, own margins 10+10, parent padding
					// 5+5, parent border 1+1 and value 50 give (300-32)*0.5 = 134, before shadow
					// room is added.
					width = (int)((parentView.getRealWidth() - margin.left - margin.right - parentPadding.left - parentPadding.right - parentBorder.left - parentBorder.right) * (this.width.value / 100.0));
				} else {
					width = (int)(MeasureSpec.getSize(widthMeasureSpec) * (this.width.value / 100.0));
				}
			}
			// Shadow room is added after resolution, so the shadow padding set in applyStyle
			// doesn't eat into the declared size.
			width += addwidth;
			realWidth = width;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, mode);
		}
		if (this.height != null) {
			if (this.height.unit == 1) {
				height = this.height.value;
			} else if (this.height.unit == 2) {
				UiComponent parentView = prenderState == null ? null : (UiComponent)this.element.getParentElement().getView();
				if (prenderState != null) {
					height = (int)((parentView.getRealHeight() - margin.top - margin.bottom - parentPadding.top - parentPadding.bottom - parentBorder.top - parentBorder.bottom) * (this.height.value / 100.0));
				} else {
					height = (int)(MeasureSpec.getSize(heightMeasureSpec) * (this.height.value / 100.0));
				}
			}
			height += addheight;
			realHeight = height;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void releaseResouces() {
		// Clears box and font values only; background, nine-patch, radii and shadow fields stay
		// set.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	@Override
	public void unbindElement() {
		// element is cleared first, so later applyStyle and updateComponent calls do nothing.
		element = null;
		releaseResouces();
	}
	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			// The refresh is posted rather than run here, so it runs on the thread of the
			// handler's looper.
			handler.post(new TextRefresher(this));
		}
	}
	@Override
	public int getRealWidth() {
		return realWidth;
	}
	@Override
	public int getRealHeight() {
		return realHeight;
	}
}
