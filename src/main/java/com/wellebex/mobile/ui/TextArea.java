/*
 * Runs an editable text field whose look and limits come from a bound document element.
 * bindElement stores the element, and applyStyle reads its length limits, hint, value, disabled
 * flag and render state into fields, padding, gravity and typeface. onMeasure turns the stored
 * width and height lengths into exact sizes, adding the room the box shadow needs. onDraw paints
 * the background, a remove icon while focused with text, the text and then the border. Touch and
 * focus events write the text back into the element's value attribute and call refreshStyle so
 * state-dependent styles are read again.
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
import android.text.Selection;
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
 * 判断文本框输入是否在要求范围内<br>
 * 判断是否有输入值
 */
public class TextArea extends EditText implements UiComponent {
   private final static String TAG = "Label";
   protected Element2 element = null;				// 节点
   protected BackgroundImage background = null;	// 背景色或背景图
   protected ImageInfo background9 = null; 	// 9九宫格背景图
   protected Insets padding = null; 				// 内边距
   protected Insets margin = new Insets(0, 0, 0, 0);  					// 外边距
   protected BorderStyle border = null; 			// 边框
   protected float[][] bRadiuss = null;			//各圆角半径
   protected BoxShadow boxShadow = null;			//阴影
   protected FontStyle font = null; 				// 字体样式
   protected Color2 fontColor = null; 			// 字体颜色
   protected Length width = null; 				// 宽度
   protected Length height = null; 				// 高度
   /**
    * Written by onMeasure and read by onDraw to place the remove icon; other components read it
    * through getRealWidth, as onMeasure here does for its parent.
    */
   protected int realWidth = 0;					// 适屏后分辨率的真实宽度
   protected int realHeight = 0; 				// 适屏后分辨率的真实高度
   /**
    * Only filled in the non-FrameLayout branch of applyStyle; 0, 1 and 2 pick left, center and
    * right, and -1 leaves the layout gravity unchanged.
    */
   protected int align = -1;  		// 水平对齐方式
   protected int valign = -1; 		// 垂直对齐方式
   protected int visibility = 1; 	// 是否显示
	/**
	 * 0, 1 and 2 select left, center and right text gravity; any other value keeps the current
	 * gravity.
	 */
	private int textAlign = -1;	// 对齐方式
   /**
    * -1 means no upper limit; applyStyle also falls back to -1 when the attribute is not a number.
    */
   private int maxlen = -1;						// 最大输入字符数
   public int minlen = -1;						// 最小输入字符数
   private Handler handler = null;			
   /**
    * Decoded in applyStyle and recycled by releaseResouces, so applyStyle checks for both null and
    * recycled before reuse.
    */
   private Bitmap removeBitmap; 					// 删除图标
   private Context context = null; 				
   /**
    * Extra size the box shadow needs, recomputed by applyStyle and refreshStyle and added to the
    * measured size in onMeasure.
    */
   private int addwidth = 0; 					// 阴影增加的宽度
   private int addheight = 0; 					// 阴影增加的高度

   public TextArea(Context context, Handler handler) {
      super(context);
      this.context = context;
      this.handler = handler;
      // The view's own background is cleared because onDraw paints the background, nine-patch
      // image and border itself.
      setBackgroundColor(Color.TRANSPARENT);
   }

   /**
    * 输入框属性设置
    */
   @Override
   public void applyStyle() {
      if (element != null) {
         // A recycled bitmap cannot be drawn, so it is decoded again after releaseResouces has
         // run.
         if (removeBitmap == null || removeBitmap.isRecycled()) {
            removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
         }

         String sminlen = element.getAttribute("minlen");
         String smaxlen = element.getAttribute("maxlen");
         String tip = element.getAttribute("tip");
         String value = element.getAttribute("value");

         if (sminlen != null) {
            try {
               minlen = Integer.parseInt(sminlen);
            }
            catch (Exception e) {
               minlen = -1;
            }
         }

         if (smaxlen != null) {
            try {
               maxlen = Integer.parseInt(smaxlen);
            }
            catch (Exception e) {
               maxlen = -1;
            }
         }

         if (tip != null) {
            this.setHint(tip);
         }

         // The initial value is only kept if checkValue accepts it; with minlen 3 and maxlen 6,
         // "ab" is rejected and the attribute is reset to empty, while "abcd" is shown with the
         // cursor at its end.
         if (value != null) {
            if (checkValue(value)) { 
               setText(value); 	
               moveCursonToEnd(); 
            } else {
               element.setAttribute("value", ""); 	
               setText("");
            } 
         }

         // Boolean.parseBoolean returns false for null, so an element without the disable
         // attribute stays editable.
         boolean cancel = Boolean.parseBoolean(element.getAttribute("disable"));
         if (cancel) { 
            this.setFocusable(false);
            this.setEnabled(false);
         } else if (!this.isEnabled() || !isFocusable()) { 
            this.setEnabled(true);
            this.setFocusable(true);
         }
         element.refreshRenderState();

			// A FrameLayout parent keeps its own layout params, so this branch ignores align,
			// valign and margins; the other branch builds LinearLayout params and applies them.
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState rs = element.getRenderState();
	
				visibility = rs.getVisibility();
				width = rs.getWidth();
				height = rs.getHeight();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				padding = rs.getPaddingInsets();
				textAlign = rs.getTextAlign();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
	
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} 
				else {
					this.setVisibility(View.GONE);
				}

				int _gravity = this.getGravity();
				if (textAlign == 0) {
					// The first mask keeps the horizontal bits and sets vertical centering, the
					// second keeps the vertical bits and sets left, giving LEFT | CENTER_VERTICAL.
					_gravity = ((_gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
										| Gravity.CENTER_VERTICAL);
					_gravity = ((_gravity & Gravity.VERTICAL_GRAVITY_MASK) 
										| Gravity.LEFT);
					this.setGravity(_gravity);
				}
				else if (textAlign == 1) {
					this.setGravity(Gravity.CENTER);
				}
				else if (textAlign == 2) {
					_gravity = ((_gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
										| Gravity.CENTER_VERTICAL);
					_gravity = ((_gravity & Gravity.VERTICAL_GRAVITY_MASK) 
										| Gravity.RIGHT);
					this.setGravity(_gravity);
				}
				
				// 内边距
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				addwidth = 0; addheight = 0;
	
				// The right padding is widened by the icon width plus 8 pixels so text does not
				// run under the remove icon drawn in onDraw; padding stays zero when either value
				// is null.
				if (padding != null && removeBitmap != null) {
					padding.right = padding.right + 
							removeBitmap.getWidth() + 8; // 删除图标
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
				}
	
				// Border widths are added to the padding so the text starts inside the border
				// drawn after super.onDraw.
				if (border != null) {	
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
	
				// 增加阴影
				if (boxShadow != null) {
					// Half the shadow radius plus the offset becomes padding on the side the
					// shadow falls; radius 8 and offset x 3 give 4 + 3 = 7 on the right, offset x
					// -2 gives 4 + 2 = 6 on the left, and a zero offset adds nothing.
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offx = boxShadow.getOffsetX();
						float offy = boxShadow.getOffsetY();
	
						int padding_left = 0, padding_right = 0;
						int padding_top = 0, padding_bottom = 0;
						if (offx > 0) {
							if (radius + offx > 0) {
								padding_right = Math.round(radius + offx);
							}
						}
						else if(offx != 0) {
							if (radius - offx > 0) {
								padding_left = Math.round(radius - offx);
							}
						}
	
						if (offy > 0) {
							if (radius + offy > 0) {
								padding_bottom = Math.round(radius + offy);
							}
						}
						else if (offy != 0) {
							if (radius - offy > 0) {
								padding_top = Math.round(radius - offy);
							}
						}
						
						// Kept in fields so onMeasure can grow the view by the same amount the
						// padding grew.
						addwidth = padding_left + padding_right;
						addheight = padding_top + padding_bottom;
						
						left += padding_left;
						top += padding_top;
						right += padding_right;
						bottom += padding_bottom;
					}
				}
	
				this.setPadding(left, top, right, bottom);
	
				if (font != null) {
					this.setTextSize(font.size);
					this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					// Style 1 turns on fake bold on the paint, style 2 sets an italic typeface,
					// and any other value stays normal.
					if (font.style == 1) {
						this.getPaint().setFakeBoldText(true);
					}
					else if (font.style == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				
				if (fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
			
				// The render state is released only after every value has been copied into fields.
				rs.release();
			} 
			else {			
				// WRAP_CONTENT is only the starting size; onMeasure replaces it with exact sizes
				// when width or height is set.
				LinearLayout.LayoutParams lp = 
									new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.WRAP_CONTENT, 
															LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(lp);
				
				RenderState rs = element.getRenderState();
	
				visibility = rs.getVisibility();
				align = rs.getAlign();			
				valign = rs.getVAlign();
				textAlign = rs.getTextAlign();
				
				width = rs.getWidth();
				height = rs.getHeight();
				padding = rs.getPaddingInsets();
				margin = rs.getMarginInsets();
				
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
	
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} 
				else {
					this.setVisibility(View.GONE);
				}
	
				int _gravity = this.getGravity();
				if (textAlign == 0) {
					_gravity = ((_gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
										| Gravity.CENTER_VERTICAL);
					_gravity = ((_gravity & Gravity.VERTICAL_GRAVITY_MASK) 
										| Gravity.LEFT);
					this.setGravity(_gravity);
				}
				else if (textAlign == 1) {
					this.setGravity(Gravity.CENTER);
				}
				else if (textAlign == 2) {
					_gravity = ((_gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
										| Gravity.CENTER_VERTICAL);
					_gravity = ((_gravity & Gravity.VERTICAL_GRAVITY_MASK) 
										| Gravity.RIGHT);
					this.setGravity(_gravity);
				}
	
				// Layout gravity places the whole view inside a LinearLayout parent, while
				// setGravity above places the text inside the view.
				_gravity = lp.gravity;
				if (align == 0) {
					_gravity = ((_gravity & Gravity.VERTICAL_GRAVITY_MASK)
										| Gravity.LEFT);
				}
				else if (align == 1) {
					_gravity = ((_gravity & Gravity.VERTICAL_GRAVITY_MASK)
										| Gravity.CENTER_HORIZONTAL);
				}
				else if (align == 2) {
					_gravity = ((_gravity & Gravity.VERTICAL_GRAVITY_MASK)
										| Gravity.RIGHT);
				}
	
				if (valign == 0) {
					_gravity = ((_gravity & Gravity.HORIZONTAL_GRAVITY_MASK) 
										| Gravity.TOP);
				}
				else if (valign == 1) {
					_gravity = ((_gravity & Gravity.HORIZONTAL_GRAVITY_MASK) 
										| Gravity.CENTER_VERTICAL);
				}
				else if (valign == 2) {
					_gravity = ((_gravity & Gravity.HORIZONTAL_GRAVITY_MASK) 
										| Gravity.BOTTOM);
				} 
				
				lp.gravity = _gravity;
				
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				addwidth = 0; addheight = 0;
				if (padding != null) {				
					if (removeBitmap != null) {			
						padding.right = padding.right + 
										removeBitmap.getWidth() + 8; 	// 删除图标
						left = padding.left;
						top = padding.top;
						right = padding.right;
						bottom = padding.bottom;
					}
				}
	
				if (border != null) {				
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
	
				// 增加阴影
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offx = boxShadow.getOffsetX();
						float offy = boxShadow.getOffsetY();
	
						int padding_left = 0, padding_right = 0;
						int padding_top = 0, padding_bottom = 0;
						if (offx > 0) {
							if (radius + offx > 0) {
								padding_right = Math.round(radius + offx);
							}
						}
						else if(offx != 0) {
							if (radius - offx > 0) {
								padding_left = Math.round(radius - offx);
							}
						}
	
						if (offy > 0) {
							if (radius + offy > 0) {
								padding_bottom = Math.round(radius + offy);
							}
						}
						else if (offy != 0) {
							if (radius - offy > 0) {
								padding_top = Math.round(radius - offy);
							}
						}
						
						addwidth = padding_left + padding_right;
						addheight = padding_top + padding_bottom;
						
						left += padding_left;
						top += padding_top;
						right += padding_right;
						bottom += padding_bottom;
					}
				}
	
				this.setPadding(left, top, right, bottom);
				// Margins are applied only in this branch; onMeasure also subtracts them when
				// computing percentage sizes.
				if (margin != null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
	
				if (font != null) {
					this.setTextSize(font.size);
					this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					if (font.style == 1) {
						// Unlike the FrameLayout branch, bold here is set through the typeface
						// rather than fake bold on the paint.
						this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					if (font.style == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				
				if (fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
			
				rs.release();
			}
      }
   }

   /**
    * 设置数据
    */
   @Override
   public void bindElement(Element2 element) {
      // The element must be stored and bound before applyStyle runs, because applyStyle does
      // nothing while element is null; onload is called last, after the style is in place.
      this.element = element;
      this.element.bindView(this);
      initComponent(getContext());
      applyStyle();
      this.element.onload();
   }

   /**
    * 检查编辑框值合法性，是否在设定长度范围内
    * 
    * @return boolean
    */
   public boolean check() {
      // With no bound element there is no limit to check, so the field counts as valid.
      if (element == null) {
         return true;
      }

		boolean flag1 = false;
		boolean flag2 = false;
		String value = getText().toString();
		value = value == null ? "" : value;
		// Empty text and an unset minlen both pass; otherwise the length must reach minlen, so
		// with minlen 4 the text "abc" fails and "abcd" passes. maxlen is not checked here because
		// onTextChanged already cuts the text.
		flag1 = (minlen == -1) || ((value == null) || (value.length() <= 0));
		flag2 = flag1 || (value.length() >= minlen);
      return flag2;
   }

   /**
    * 检查给定TextArea的值
    * 
    * @return boolean
    */
   public boolean checkValue(String value) {
		boolean flag1 = false;
		boolean flag2 = false;
		boolean flag3 = false;
		// An empty or null value is always accepted; a non-empty one must satisfy both limits,
		// each skipped when it is -1.
		flag1 = (value == null) || (value.length() <= 0);
		if (!flag1) {
			flag2 = (minlen == -1) || (value.length() >= minlen);
			flag3 = (maxlen == -1) || (value.length() <= maxlen);
		}
      return flag1 || (flag2 && flag3);
   }

   /**
    * 清空编辑框
    */
   public void clear(){
      if (element != null){
         // The attribute is emptied at once, while the text itself is cleared later by the
         // runnable posted to the handler.
         element.setAttribute("value", "");
      }
      // Posting means the text is changed on the handler's thread after this call returns.
      handler.post(new TextAreaClearer(this)); 	
   }
   
   @Override
   public void destoryComponent() {}

   /**
    * 获取被绑定的Element2对象
    * 
    * @return Element2 绑定的Element2对象
    */
   @Override
   public Element2 getBindedElement() {
      return element;
   }

   // 获取适屏分辨率下高度
   @Override
   public int getRealHeight() {
      return realHeight;
   }

   // 获取适屏分辨率下宽度
   @Override
   public int getRealWidth() {
      return realWidth;
   }

   /**
    * 初始化UI组件
    * 
    * @param context 上下文
    */
   @Override
   public void initComponent(Context context) {}

	public void moveCursonToEnd() {
		if(this.getText() != null) {
			// Places a zero-length selection at the end, which moves the cursor after the last
			// character.
			Selection.setSelection(this.getText(), this.getText().length());
		}
	}

	/**
	 * 绘制背景色、背景图和边框
	 */
   @Override
   protected void onDraw(Canvas canvas) {
      // Background and nine-patch image are painted before the text, and the border after it, so
      // the border stays on top.
      ViewBackgroundPainter.drawBackground(this, background, canvas,
                                           bRadiuss, boxShadow);
      ViewBackgroundPainter.drawBackground9(this, background9, canvas,
                                            bRadiuss, boxShadow);

      if (element.focus && getText().length() > 0) { 		// 当前已经获得焦点并且有值，显示删除图标
         int width = realWidth;
         int height = realHeight;
         int x1 = getScrollX();
         int y1 = getScrollY();
         // Scroll offsets are added because the canvas is translated by them while the text
         // scrolls; with realWidth 300 and a 32-pixel icon, the icon starts 264 pixels from the
         // visible left edge.
         float left = x1 + width - 4 - removeBitmap.getWidth();
         float top = y1 + (height - removeBitmap.getHeight()) / 2;
         canvas.drawBitmap(removeBitmap, left, top, null);
      }
      super.onDraw(canvas);
      ViewBackgroundPainter.drawBorder(this, border, canvas,
    		  							bRadiuss, boxShadow);
   }

   @Override
   protected void onFocusChanged(boolean focused,
                                 int direction,
                                 Rect previouslyFocusedRect) {
      super.onFocusChanged(focused, direction, previouslyFocusedRect);

      if (element != null) {
         if (focused) {
            // Recording the last focused element happens before onfocus so handlers can see it.
            element.owner.setLastFocusElement(element);
            element.onfocus();
            refreshStyle();
         }
         else { 															// 失去焦点
            String value = getText().toString();
            if (value == null) {
               value = "";
            }

            // Losing focus is the point where typed text is copied back into the element's value
            // attribute.
            element.setAttribute("value", value); 	// 重新设置值
            // Only non-empty text shorter than minlen raises the error; the message is the
            // resource text, then minlen, then a fixed suffix character.
            if ((minlen != -1) && (value != null) 
                  && (value.length() > 0) && (value.length() < minlen)) {
               String msg = ResourceText.getText(R.string.minlen) + minlen + "\u4f4d";
               AlertUtils.showErrorInfo(element, msg, this);
            }

            element.onblur();
            refreshStyle();
         }
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // getMode of the constant EXACTLY yields EXACTLY, so every rebuilt spec below forces an
      // exact size.
      int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
      realWidth = MeasureSpec.getSize(widthMeasureSpec);
      realHeight = MeasureSpec.getSize(heightMeasureSpec);

      int measuredWidth = realWidth + addwidth;
      int measuredHeight = realHeight + addheight;
      
	   CssRenderState parentState = null;
	   Insets parentLRPadding = null;
	   Insets parentTBPadding = null;
	   Insets parentBorder = null;
	   
	   // Parent padding and border are read only when the element has a parent; otherwise
	   // percentages fall back to the incoming spec size.
	   if(element != null && element.getParentElement() != null) {
	      parentState = element.getParentElement().getRenderState();
		   parentLRPadding = parentState.getPaddingInsets();
		   parentTBPadding = parentLRPadding;
		   parentBorder = parentState.getBorder().insets;
	   }
	   
      if (width != null) {
   		int transWidth = measuredWidth;
   		// Unit 1 is an absolute length used as is; unit 2 is a percentage.
   		if (width.unit == 1) {
   			transWidth = width.value;
   		}
   		else if (width.unit == 2) {
            UiComponent parent = parentState == null ? null : (UiComponent) (element.getParentElement().getView());
            if(parentState != null) {
          	   // With a parent realWidth of 400, margins 10 and 10, parent padding 5 and 5, border
          	   // 1 and 1 and a value of 50, the width is (400 - 32) * 0.5 = 184.
          	   transWidth = (int)((parent.getRealWidth() - 
                  					  margin.left - margin.right - 
                  					  parentLRPadding.left - parentLRPadding.right - 
                  					  parentBorder.left - parentBorder.right) * (width.value / 100.0)); 
            }
            else {
          	   // Without a parent element (removed, its view not yet gone) the percentage applies to
          	   // the incoming width.
          	   transWidth = (int)((MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0))); 
            }
         }	
         // The shadow room is added on top of the styled size, matching the padding applyStyle
         // set.
         realWidth = transWidth + addwidth;
         widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
      }

		if (height != null) {
   		int transHeight = measuredHeight;
   		if (height.unit == 1) {
   			transHeight = height.value;
   		}
   		else if (height.unit == 2) {
            UiComponent parent = parentState == null ? null : (UiComponent) (element.getParentElement().getView());
            if(parentState != null) {
          	   transHeight = (int)((parent.getRealHeight() - 
                  					   margin.top - margin.bottom - 
                  					   parentTBPadding.top - parentTBPadding.bottom - 
                  					   parentBorder.top - parentBorder.bottom) * (height.value / 100.0)); 
            }
            else {
          	   // Same fallback as for width: the percentage applies to the incoming height.
          	   transHeight = (int)((MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0))); 
            }
         }
         realHeight = transHeight + addheight;
         heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}
      
      // The rebuilt specs are handed to EditText so its own measuring uses the exact sizes.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
      super.onTextChanged(text, start, lengthBefore, lengthAfter);            
      if (element != null) {					
         // Truncation runs only when maxlen is at least 1. Calling setText again re-enters this
         // method with length equal to maxlen, so it stops after one pass. The cursor is moved to
         // the end because setText resets the selection.
         if (maxlen >= 1 && text.length() > maxlen) {
            // The toast shows maxlen through a format argument of the string resource.
            Toast.makeText(context, context.getResources().
                           getString(R.string.inputmaxlen,maxlen), Toast.LENGTH_SHORT).show();
            setText(text.subSequence(0, maxlen));
	        moveCursonToEnd();
         }
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Focus is requested on every touch so a tap both focuses the field and reaches the
      // remove-icon test below.
      super.onTouchEvent(event);
      this.requestFocus();
      this.requestFocusFromTouch();
      
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         if (element != null) {
            element.hover = true;
         }
         refreshStyle();
         break;

      case MotionEvent.ACTION_UP:
         if (element != null) {
            element.hover = false;

            if (element.focus) {			// 获得焦点
               if (getText().length() != 0) {			// 有输入值，则判断是否删除
                  if (removeBitmap != null && !removeBitmap.isRecycled()) {
                     // The hit area is the icon's width at the right edge, centered vertically;
                     // with a measured size of 300 by 60 and a 32 by 32 icon, x must lie in
                     // 268..300 and y in 14..46.
                     if ((event.getX() >= getMeasuredWidth() - removeBitmap.getWidth()) &&
                         (event.getX() <= getMeasuredWidth()) &&
                         (event.getY() >= (getMeasuredHeight() - removeBitmap.getHeight())/2) &&
                         (event.getY() <= (getMeasuredHeight() + removeBitmap.getHeight())/2)) {
                        element.setAttribute("value", "");
                        setText("");
                     }
                  }
               }
            }
            // onclick runs on every release, whether or not the text was cleared.
            element.onclick();
         }
         refreshStyle();
         break;
      }
      // Returning true keeps the following move and up events coming to this view.
      return true;
   }

   /**
    * 刷新UI显示
    */
   public void refreshStyle() {
      if (element != null) {
         // The render state is rebuilt first so hover and focus styles are read from the element's
         // current state.
         element.refreshRenderState();
         // Reset before the branches so a removed shadow leaves no extra size behind.
         addwidth = 0; addheight = 0;

			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState rs = element.getRenderState();
	
				// Unlike applyStyle, this does not call setPadding or change visibility, font or
				// color; the new shadow sizes reach layout only through onMeasure.
				width = rs.getWidth();
				height = rs.getHeight();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
	
				// 增加阴影
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offx = boxShadow.getOffsetX();
						float offy = boxShadow.getOffsetY();
	
						int padding_left = 0, padding_right = 0;
						int padding_top = 0, padding_bottom = 0;
					
						if (offy > 0) {
							padding_top = 0;
							if (radius + offy > 0) {
								padding_bottom = Math.round(radius + offy);
							}
						}
						else if (offy != 0) {
							padding_bottom = 0;
							if (radius - offy > 0) {
								padding_top = Math.round(radius - offy);
							}
						}
	
						if (offx > 0) {
							padding_left = 0;
							if (radius + offx > 0) {
								padding_right = Math.round(radius + offx);
							}
						}
						else if(offx != 0) {
							padding_right = 0;
							if (radius - offx > 0) {
								padding_left = Math.round(radius - offx);
							}
						}
						
						addwidth = padding_left + padding_right;
						addheight = padding_top + padding_bottom;
					}
				}

				rs.release();
			}
			else {	
				RenderState rs = element.getRenderState();
	
				width = rs.getWidth();
				height = rs.getHeight();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
	
				// 增加阴影
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offx = boxShadow.getOffsetX();
						float offy = boxShadow.getOffsetY();
	
						int padding_left = 0, padding_right = 0;
						int padding_top = 0, padding_bottom = 0;
					
						if (offy > 0) {
							padding_top = 0;
							if (radius + offy > 0) {
								padding_bottom = Math.round(radius + offy);
							}
						}
						else if (offy != 0) {
							padding_bottom = 0;
							if (radius - offy > 0) {
								padding_top = Math.round(radius - offy);
							}
						}
	
						if (offx > 0) {
							padding_left = 0;
							if (radius + offx > 0) {
								padding_right = Math.round(radius + offx);
							}
						}
						else if(offx != 0) {
							padding_right = 0;
							if (radius - offx > 0) {
								padding_left = Math.round(radius - offx);
							}
						}
						
						addwidth = padding_left + padding_right;
						addheight = padding_top + padding_bottom;
					}
				}
				
				rs.release();
			}
      }     
   }

   /**
    * 释放资源
    */
   @Override
   public void releaseResouces() {
      // Fields are nulled, so the next applyStyle must run before onMeasure or onDraw use them
      // again.
      margin = null;
      padding = null;
      border = null;
      font = null;					
      fontColor = null;
      width = null;
      height = null;

      if (removeBitmap != null) {
         // Recycling frees the bitmap's pixel memory; applyStyle decodes a new one if the field is
         // styled again.
         removeBitmap.recycle();
         removeBitmap = null;
      }
   }

   @Override
   public void unbindElement() {
      // The element is cleared first, so the null checks in applyStyle and refreshStyle skip their
      // work after unbinding.
      element = null;
      releaseResouces();
   }
   
   /**
    * 更新UI
    */
   @Override
   public void updateComponent() {
	   // The refresh is only posted while both a handler and a bound element exist.
	   if (handler != null && element != null) {
		      handler.post(new TextAreaRefresher(this)); 	
	   }
   }
}
