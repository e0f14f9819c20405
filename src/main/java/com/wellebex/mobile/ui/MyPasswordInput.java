/*
 * A password field that mirrors an Element2 node: bindElement clears the node's value, runs
 * initComponent, then applyStyle, then fires onload. applyStyle reads the minlen, maxlen, tip,
 * value, disable and strength attributes and copies size, box, font and colour data from the
 * node's render state into fields. onMeasure turns those fields into exact sizes and records
 * realWidth and realHeight. onDraw uses those sizes to place the strength label and the remove
 * icon. Extra shadow space is kept in addwidth and addheight: applyStyle and refreshStyle set it,
 * and onMeasure adds it. Length and regex checks run on value load, on each text change (maxlen
 * only) and on blur, where failures raise alerts.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.passkeyboard.PasswordEdit;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.ui.plus.AlertUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 密码输入框
 *
 */
public class MyPasswordInput extends PasswordEdit implements UiComponent {
	private static final String TAG = "Input";
	/**
	 * Element类
	 */
	protected Element2 element;

	/**
	 * 根据属性值做显示
	 */
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0); // 默认都为0
	protected BorderStyle border = null;
	protected float[][] bRadiuss = null;
	protected BoxShadow boxShadow = null;
	protected FontStyle font = null;
	protected Color2 fontColor = null;
	protected Length width = null;
	protected Length height = null;

	/**
	 * Size from the last onMeasure pass; onDraw positions the strength label and remove icon from
	 * it, and getRealWidth and getRealHeight expose it.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/**
	 * Layout alignment codes 0, 1 and 2 (left/top, centre, right/bottom). They are read only when
	 * the parent is not a FrameLayout; -1 leaves the gravity bits untouched.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 maps to View.VISIBLE; any other value from the render state maps to View.GONE.
	 */
	protected int visibility = 1;

	/**
	 * 0 left, 1 centre, 2 right, applied to the text gravity; -1 or other values keep the current
	 * gravity.
	 */
	private int textAlign = -1;

	// 自定义长度
	public int minlen = -1;
	/**
	 * -1 means no limit. A non-numeric attribute also resets the value to -1.
	 */
	public int maxlen = -1;
	
	/**
	 * Icon drawn at the right edge while focused with text. Tapping it clears the field. Padding
	 * is widened by its width, so it must be loaded before padding is computed.
	 */
	private Bitmap removeBitmap;

	private Handler handler = null;

	/**
	 * Only created when the strength attribute is true; it watches text changes.
	 */
	private PasswordStrengthWatcher sTextWatcher;
	private Pattern pattern;
	private Context context;

	/**
	 * Initial label size, converted through AppConfig before use.
	 */
	private int strengthfontsize = 10;

	protected Paint paint = new Paint();

	/**
	 * Text drawn at the right of the field; an empty string means no label is drawn.
	 */
	private String strengthword = "";

	public MyPasswordInput(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;

		// A transparent background lets onDraw paint the CSS background, nine-patch and border
		// itself.
		setBackgroundColor(0);
		
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		paint.setAntiAlias(true);
		
		// The strength paint starts at 10 converted units. Only the non-FrameLayout branch of
		// applyStyle later resizes it to the element font.
		paint.setTextSize(AppConfig.convertPixels2dp(strengthfontsize));

	}

	/**
	 * 返回密码安全等级
	 * @param strength 密码强度计算出来的值
	 * @return
	 */
	public static final String getStrengthWord(double strength){
		// Reads strings through BrowserController.browser, so that static must be set before this
		// is called.
		String tooWeek = BrowserController.browser.getResources().getString(R.string.pwdStrength0);
		String week = BrowserController.browser.getResources().getString(R.string.pwdStrength1);
		String middle = BrowserController.browser.getResources().getString(R.string.pwdStrength2);
		String hight = BrowserController.browser.getResources().getString(R.string.pwdStrength3);

		String textContent = "";
		// Exactly 0 yields an empty label. Otherwise the ranges are half-open: 5.9 gives
		// pwdStrength0, 7.5 gives pwdStrength1, 8 gives pwdStrength2, and 12 or more falls to the
		// last branch.
		if (0.0 == strength) {
			textContent = "";
		} else {
			if (0.0 < strength && strength < 6.0) {
				textContent = tooWeek;
			} else if (6.0 <= strength && strength < 8.0) {
				textContent = week;
			} else if (8.0 <= strength && strength < 12.0) {
				textContent = middle;
			} else {
				textContent = hight;
			}
		}
		return textContent;
	}
	
	/**
	 * 隐藏系统键盘
	 */
	private void hideSysInput() {
		// Without a window token the view is not attached, and there is nothing to hide from.
		if (getWindowToken() != null) {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 进行相应样式操作
	 */
	@Override
	public void applyStyle() {
		if (element == null) {
			return;
		}
		// Reloaded when null or recycled, because releaseResouces recycles it and a later rebind
		// runs applyStyle again.
		if (removeBitmap == null || removeBitmap.isRecycled())
			removeBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.remove);
		String mnilen = element.getAttribute("minlen");
		String mxalen = element.getAttribute("maxlen");
		String hint = element.getAttribute("tip");
		if (mnilen != null) {
			try {
				minlen = Integer.parseInt(mnilen);
			} catch (Exception e) {
				minlen = -1;
			}
		}

		if (mxalen != null) {
			try {
				maxlen = Integer.parseInt(mxalen);
			} catch (Exception e) {
				maxlen = -1;
			}
		}

		// The password input type and the custom transformation are set here, before the value is
		// applied.
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTransformationMethod(new PasswordTransformationMethod2(this));
        if (hint != null) {
            setHint(hint);
        }
		
        final String textvalue = element.getAttribute("value");
		if (textvalue != null) {
			// A stored value must pass the same length and regex rules as typed input. For
			// example, with minlen 6 the value "abc" fails, and both the attribute and the text
			// are cleared.
			if (checkValue(textvalue)) {
				setText(textvalue);
				moveCursonToEnd();	
			} else {
				element.setAttribute("value", "");
				setText("");
			}
		}
		// parseBoolean is true only for "true" in any case; a missing attribute gives false and
		// re-enables the field.
		if (Boolean.parseBoolean(element.getAttribute("disable"))) {
			setFocusable(false);
			setEnabled(false);
		} else {
			if (!isEnabled() || !isFocusable()) {
				setEnabled(true);
				setFocusable(true);
			}
		}

		element.refreshRenderState();
		// Two layouts are handled. A FrameLayout parent gets only padding, gravity and font. Any
		// other parent gets new LinearLayout params with alignment gravity and margins.
		if (null != getParent() && getParent() instanceof FrameLayout) {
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
			if (visibility == 1)
				setVisibility(View.VISIBLE);
			else
				setVisibility(View.GONE);

			int g = getGravity();
			if (textAlign == 0) {
				// 0x07 keeps the horizontal bits and 0x70 keeps the vertical ones. Since & binds
				// before |, the two steps give CENTER_VERTICAL|LEFT (0x13) whatever g was. The
				// right case gives 0x15.
				g = g & 0x07 | Gravity.CENTER_VERTICAL;
				g = g & 0x70 | Gravity.LEFT;
				setGravity(g);
			} else if (textAlign == 1) {
				g = Gravity.CENTER;
				setGravity(g);
			} else if (textAlign == 2) {
				g = g & 0x07 | Gravity.CENTER_VERTICAL;
				g = g & 0x70 | Gravity.RIGHT;
				setGravity(g);
			}

			int paddingLeft = 0;
			int paddingTop = 0;
			int paddingRight = 0;
			int paddingBottom = 0;
			
			addwidth = 0;
			addheight = 0;
			
			if (padding != null && removeBitmap != null) {
				
				// Room is reserved at the right for the remove icon plus 8 px, and 20 px more for
				// the strength label. For example, padding.right 10 and a 24 px icon give 42, or
				// 62 with strength. The sum is written back into padding.right. With no padding,
				// no room is reserved and the other three sides stay 0.
				paddingRight += padding.right + removeBitmap.getWidth() + 8 ;
				
				padding.right = paddingRight;
				
				if (Boolean.parseBoolean(element.getAttribute("strength"))){
					paddingRight += 20;
					padding.right=paddingRight;
				}
				
				paddingLeft = padding.left;
				paddingTop = padding.top;
				paddingBottom = padding.bottom;
			}
			
			// Border widths are added inside the padding so the text does not overlap the border
			// that onDraw paints.
			if (null != border) {
				paddingLeft += border.insets.left;
				paddingTop += border.insets.top;
				paddingRight += border.insets.right;
				paddingBottom += border.insets.bottom;
			}
			
			if (null != boxShadow){
				// Half the blur radius plus the offset is reserved on the side the shadow falls; a
				// zero offset reserves nothing on that axis. For example, radius 8 with offsetY 3
				// gives bottom 7, and offsetX -2 gives left 6. The same values go into addwidth
				// and addheight for onMeasure.
				float r = boxShadow.getRadius()/2;
				if(r > 0){
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					int b = 0;
					int t = 0;
					int l1 = 0;
					int r1 = 0;
					if(offsetY > 0){
						if( r + offsetY > 0) {
							b = Math.round(r + offsetY);
						}
					} else if(offsetY != 0) {
						if( r - offsetY > 0){
							t = Math.round(r - offsetY);
						}
					}
					
					if(offsetX > 0){
						if( r + offsetX > 0) {
							r1 = Math.round(r + offsetX);
						}
					} else if(offsetX != 0) {
						if( r - offsetX > 0){
							l1 = Math.round(r - offsetX);
						}
					}
					addwidth =  l1 + r1;
					addheight = t + b;
					paddingLeft += l1;
					paddingTop += t;
					paddingRight += r1;
					paddingBottom += b;
				}
			}
			
			this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			
			if (font != null) {
				setTextSize(font.size);
				if (font.style == 1) {
                        // This branch uses fake bold on the text paint, while the other branch
                        // switches to a bold typeface.
                        getPaint().setFakeBoldText(true);
				} else if (font.style == 2) {
					setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				}
			}

			if (fontColor != null) {
				setTextColor(fontColor.getRGB());
			}
			
			rs.release();
		} else {
			LinearLayout.LayoutParams ll;
			ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			setLayoutParams(ll); // 默认width height取单元格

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
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}

			int g = getGravity();
			if (textAlign == 0) {
				g = g & 0x07 | Gravity.CENTER_VERTICAL;
				g = g & 0x70 | Gravity.LEFT;
				setGravity(g);
			} else if (textAlign == 1) {
				g = Gravity.CENTER;
				setGravity(g);
			} else if (textAlign == 2) {
				g = g & 0x07 | Gravity.CENTER_VERTICAL;
				g = g & 0x70 | Gravity.RIGHT;
				setGravity(g);
			}

			// align rewrites only the horizontal bits and valign only the vertical bits of the
			// layout params gravity.
			g = ll.gravity;

			if (align == 0) {
				g = g & 0x70 | Gravity.LEFT;
			} else if (align == 1) {
				g = g & 0x70 | Gravity.CENTER_HORIZONTAL;
			} else if (align == 2) {
				g = g & 0x70 | Gravity.RIGHT;
			}

			if (valign == 0) {
				g = g & 0x07 | Gravity.TOP;
			} else if (valign == 1) {
				g = g & 0x07 | Gravity.CENTER_VERTICAL;
			} else if (valign == 2) {
				g = g & 0x07 | Gravity.BOTTOM;
			}
			ll.gravity = g;

			int paddingLeft = 0;
			int paddingTop = 0;
			int paddingRight = 0;
			int paddingBottom = 0;
			
			addwidth = 0;
			addheight = 0;
			
			if (padding != null && removeBitmap != null) {
				paddingRight += padding.right + removeBitmap.getWidth() + 8 ;
				padding.right = paddingRight;
				
				if (Boolean.parseBoolean(element.getAttribute("strength"))){
					paddingRight += 20;
					padding.right=paddingRight;
				}
				
				paddingLeft = padding.left;
				paddingTop = padding.top;
				paddingBottom = padding.bottom;
			}
			
			if (null != border) {
				paddingLeft += border.insets.left;
				paddingTop += border.insets.top;
				paddingRight += border.insets.right;
				paddingBottom += border.insets.bottom;
			}	
			
			if (null != boxShadow){
				float r = boxShadow.getRadius()/2;
				if(r > 0){
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					int b = 0;
					int t = 0;
					int l1 = 0;
					int r1 = 0;
					if(offsetY > 0){
						if( r + offsetY > 0) {
							b = Math.round(r + offsetY);
						}
					} else if(offsetY != 0) {
						if( r - offsetY > 0){
							t = Math.round(r - offsetY);
						}
					}
					
					if(offsetX > 0){
						if( r + offsetX > 0) {
							r1 = Math.round(r + offsetX);
						}
					} else if(offsetX != 0) {
						if( r - offsetX > 0){
							l1 = Math.round(r - offsetX);
						}
					}
					addwidth =  l1 + r1;
					addheight = t + b;
					paddingLeft += l1;
					paddingTop += t;
					paddingRight += r1;
					paddingBottom += b;
				}
			}
			
			this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			
			if (margin != null) {// 默认都为0
				ll.leftMargin = margin.left;
				ll.topMargin = margin.top;
				ll.rightMargin = margin.right;
				ll.bottomMargin = margin.bottom;
			}

			if (font != null) {
				setTextSize(font.size);

				// Keeps the strength label in step with the element font, in this branch only.
				paint.setTextSize(AppConfig.convertPixels2dp(font.size));

				if (font.style == 1) {
					setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				} else if (font.style == 2) {
					setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				}
			}
			
			if (fontColor != null)
				setTextColor(fontColor.getRGB());

			rs.release();
		}
	}

	/**
	 * 绑定Element
	 * 
	 * @param element
	 */
	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		// The value attribute is cleared before styling, so applyStyle starts from an empty value.
		this.element.bindView(this);
		// 清空value值
		element.setAttribute("value", "");

		// initComponent reads the strength attribute, so element must already be set; applyStyle
		// also depends on it.
		initComponent(getContext());

		applyStyle();
		
		this.element.onload();
	}

	/**
	 * 进行输入合法性校验
	 * 
	 * @return
	 */
	public boolean check() {
		// With no bound element, or with empty text, the check passes. Only minlen and regex are
		// tested here, not maxlen. An invalid regex is ignored and the check passes.
		if (element == null) {
			return true;
		}
		String temp = getText().toString();
		if (temp == null) {
			temp = "";
		}
		if (temp == null || temp.length() <= 0) {
			return true;
		}
		if (minlen != -1 && temp.length() < minlen) {
			return false;
		}
		final String regex = element.getAttribute("regex");
		try {
			if (regex != null) {
				// isValidInput uses matches(), so the whole text must match. With "[0-9]+", the
				// input "12a" fails.
				pattern = Pattern.compile(regex);
				if (!isValidInput(pattern, temp)) {
					return false;
				}
			}
		} catch (PatternSyntaxException e) {
		}
		return true;
	}

	/**
	 * 校验
	 * 
	 * @param temp
	 * @return
	 */
	public boolean checkValue(final String temp) {
		// Unlike check, this also enforces maxlen. It needs a bound element, since it reads the
		// regex attribute without a null test.
		if (temp == null || temp.length() <= 0) {
			return true;
		}
		if ((minlen != -1 && temp.length() < minlen) || (maxlen != -1 && temp.length() > maxlen)) {
			return false;
		}
		final String regex = element.getAttribute("regex");
		try {
			if (regex != null) {
				pattern = Pattern.compile(regex);
				if (!isValidInput(pattern, temp)) {
					return false;
				}
			}
		} catch (PatternSyntaxException e) {
		}
		return true;
	}

	/**
	 * 清空
	 */
	public void clear() {
		if (element != null) {
			element.setAttribute("value", "");
		}

		// Text is reset later on the handler's thread by the posted task; the attribute is cleared
		// at once.
		handler.post(new MyPasswordClearTask(this));
	}

	@Override
	public void destoryComponent() {
	}

	@Override
	public void draw(Canvas p) {
		// draw goes straight to onDraw, so painting order is the one laid out in onDraw below.
		onDraw(p);
	}

	@Override
	public Element2 getBindedElement() {
		return null;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	/**
	 * 获取密码强度提示
	 * 
	 * @return
	 */
	protected String getStrengthString() {

		return strengthword;
	}

	/**
	 * 初始化密码强度类
	 */
	@Override
	public void initComponent(Context context) {
		setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		if (Boolean.parseBoolean(element.getAttribute("strength"))){
			sTextWatcher = new PasswordStrengthWatcher(this);
			addTextChangedListener(sTextWatcher);
		}
	}

	/**
	 * 进行正则匹配
	 * 
	 * @param pattern
	 * @param input
	 * @return
	 */
	public boolean isValidInput(Pattern pattern, String input) {
		Matcher matcher = null;
		matcher = pattern.matcher(input);
		return matcher.matches();
	}

	/**
	 * 输入框输入光标移至最后
	 */
	public void moveCursonToEnd() {
		if (getText() != null) {
			Selection.setSelection(getText(), getText().length());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Order matters: backgrounds go under the text, and the border is drawn after super.onDraw
		// so it sits on top.
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		
		
		//set strength
		if(strengthword != null && strengthword.length() !=0){
			float tmptextSize =  paint.getTextSize();
			paint.setColor(Color.BLACK);
			int realWidth = this.realWidth;
			int realHeight = this.realHeight;
			// Adding the scroll offsets keeps the label at the visible right edge while long text
			// scrolls horizontally.
			int x = getScrollX();
			int y = getScrollY();
			paint.setTextAlign(Paint.Align.RIGHT);

			// The label is right-aligned 3 px left of an icon-width gap. Its baseline is (textSize
			// + realHeight) / 2; for example, size 20 and height 40 put it at 30.
			canvas.drawText(strengthword, x + realWidth  -removeBitmap.getWidth()- 3, y + (tmptextSize + realHeight)/2.0f, paint);
		}
		
		if (element.focus && getText().length() > 0) {
			int realWidth = this.realWidth;
			int realHeight = this.realHeight;
			int x = getScrollX();
			int y = getScrollY();

			// The icon is centred vertically with integer division and set 4 px from the right.
			// For example, height 40 and a 24 px icon give top 8.
			float top = y + (realHeight - removeBitmap.getHeight()) / 2;
			float left = x + realWidth - 4 - removeBitmap.getWidth();
			canvas.drawBitmap(removeBitmap, left, top, null);
		}

		super.onDraw(canvas);
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	/**
	 * 获得焦点失去焦点 操作
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		if (focused) {
			if (element != null) {
				// Records this element as the document's last focused one before firing the script
				// focus event.
				element.owner.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}
		} else {
			if (element != null) {
				String temp = getText().toString();
				if (temp == null) {
					temp = "";
				}

				// Blur runs the validation that shows alerts, then fires onblur, so handlers see
				// the alerts already raised.
				unFoucsCheck(temp);
				element.onblur();
				refreshStyle();
			}
		}
		// The system soft keyboard is hidden after every focus change, gained or lost.
		hideSysInput();
	}

	/**
	 * 布局设置
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY, so every spec rebuilt below forces an exact
		// size.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);

		realWidth = specWidth;
		realHeight = specHeight;

		// When width or height is null, realWidth or realHeight keep the incoming size, without
		// the shadow extra.
		specWidth = specWidth + addwidth;
		specHeight = specHeight + addheight;

		Insets pi = null;
		Insets bi = null;
		CssRenderState rowRs = null;

		// 根节点，无父
		if (element != null && element.getParentElement() != null) {
			rowRs = element.getParentElement().getRenderState();
			pi = rowRs.getPaddingInsets();
			bi = rowRs.getBorder().insets;
		}

		if (width != null) {
			if (width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent parent = rowRs == null ? null : (UiComponent) element.getParentElement()
						.getView();
				// A percentage is taken of the parent's real width minus margins, parent padding
				// and parent border. For example, 300 minus 20 padding and 2 border, at 50 %,
				// gives 139; a 6 px shadow makes realWidth 145.
				if (rowRs != null) {
					specWidth = (int) ((parent.getRealWidth() - margin.left - margin.right
							- pi.left - pi.right - bi.left - bi.right) * (width.value / 100.0));
				} else {
					specWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));
				}
			}
			
			// Unit 1 is a fixed value; both cases add the shadow extra.
			realWidth = (width.unit == 1 ? width.value : specWidth) + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}

		if (height != null) {
			if (height.unit == 2) {
				UiComponent parent = rowRs == null ? null : (UiComponent) element.getParentElement()
						.getView();
				if (rowRs != null) {
					specHeight = (int) ((parent.getRealHeight() - margin.top
							- margin.bottom - pi.top - pi.bottom - bi.top - bi.bottom) * (height.value / 100.0));
				} else {
					specHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0));
				}
			}
			
			// Height follows the same rules as width, using the vertical margins, padding and
			// border.
			realHeight = (height.unit == 1 ? height.value : specHeight) + addheight;

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}


		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 键盘事件触发长度校验
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

		if (element != null) {
			// Any maxlen of 1 or more is enforced here. The truncating setText re-enters this method
			// with length equal to maxlen, so the toast shows once.
			if (maxlen > 0 && text.length() > maxlen) {
				// maxlen is passed as a format argument of the inputmaxlen string.
				Toast.makeText(
						context,
						context.getResources().getString(R.string.inputmaxlen,
								(Integer) maxlen), Toast.LENGTH_SHORT).show();
				setText(text.subSequence(0, maxlen));
				moveCursonToEnd();
			}
		}
	}

	/**
	 * 触摸屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent p) {
		// Every touch requests focus and is consumed by returning true.
		super.onTouchEvent(p);

		hideSysInput(); // 触屏时隐藏系统键盘

		requestFocus();
		requestFocusFromTouch();

		switch (p.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (element != null) {
				// hover drives the pressed look; refreshStyle re-reads the render state so the
				// change shows.
				element.hover = true;
			}
			refreshStyle();
			break;
		case MotionEvent.ACTION_UP:
			if (element != null) {
				element.hover = false;
				// The remove icon only counts when focused with text. Its hit box is the last
				// icon-width pixels of the measured width, in a vertically centred band. For
				// example, 200x40 with a 24 px icon gives x 176 to 200 and y 8 to 32. onclick
				// still fires after clearing.
				if (element.focus && getText().length() != 0
						&& removeBitmap != null
						&& !removeBitmap.isRecycled()) {
					if (p.getX() >= getMeasuredWidth() - removeBitmap.getWidth()
							&& p.getX() <= getMeasuredWidth()
							&& p.getY() >= (getMeasuredHeight() - removeBitmap
									.getHeight()) / 2
							&& p.getY() <= (getMeasuredHeight() + removeBitmap
									.getHeight()) / 2)
					{
						element.setAttribute("value", "");
						setText("");
					}
				}
				element.onclick();
			}
			refreshStyle();
			break;
		}
		return true;
	}

	/**
	 * 刷新样式
	 */
	public void refreshStyle() {
		// Unlike applyStyle, this leaves padding, font, gravity and visibility untouched; it
		// refreshes size, background, border and shadow.
		if (element == null) {
			return;
		}
		element.refreshRenderState();
		// Reset first, so a shadow that was removed or has no radius leaves no extra size in
		// onMeasure.
		addwidth = 0;
		addheight = 0;
		if (null != getParent() && getParent() instanceof FrameLayout) {
			RenderState rs = element.getRenderState();

			width = rs.getWidth();
			height = rs.getHeight();
			background = rs.getBackground();
			background9 = rs.getBackground9();
			border = rs.getBorder();
			bRadiuss = rs.getBorderRadius();
			boxShadow = rs.getBoxShadow();
			
			// 阴影所需的额外宽高
			if (boxShadow != null) {
				float r = boxShadow.getRadius() / 2;
				if (r > 0) {
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					int b = 0;
					int t = 0;
					int l = 0;
					int rig = 0;
					if (offsetY > 0) {
						if (r + offsetY > 0) {
							b = Math.round(r + offsetY);
						}
					} else if (offsetY != 0) {
						if (r - offsetY > 0) {
							t = Math.round(r - offsetY);
						}
					}

					if (offsetX > 0) {
						if (r + offsetX > 0) {
							rig = Math.round(r + offsetX);
						}
					} else if (offsetX != 0) {
						if (r - offsetX > 0) {
							l = Math.round(r - offsetX);
						}
					}
					addwidth = l + rig;
					addheight = t + b;
				}
			}
			
			rs.release();
		} else {
			RenderState rs = element.getRenderState();

			width = rs.getWidth();
			height = rs.getHeight();
			background = rs.getBackground();
			background9 = rs.getBackground9();
			border = rs.getBorder();
			bRadiuss = rs.getBorderRadius();
			boxShadow = rs.getBoxShadow();

			if (boxShadow != null) {
				float r = boxShadow.getRadius() / 2;
				if (r > 0) {
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					int b = 0;
					int t = 0;
					int l = 0;
					int rig = 0;
					if (offsetY > 0) {
						if (r + offsetY > 0) {
							b = Math.round(r + offsetY);
						}
					} else if (offsetY != 0) {
						if (r - offsetY > 0) {
							t = Math.round(r - offsetY);
						}
					}

					if (offsetX > 0) {
						if (r + offsetX > 0) {
							rig = Math.round(r + offsetX);
						}
					} else if (offsetX != 0) {
						if (r - offsetX > 0) {
							l = Math.round(r - offsetX);
						}
					}
					addwidth = l + rig;
					addheight = t + b;
				}
			}

			rs.release();
		}
	}

	@Override
	public void releaseResouces() {
		// A later applyStyle repopulates these fields; the recycled icon is reloaded there too.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		if (removeBitmap != null) {
			removeBitmap.recycle();
			removeBitmap = null;
		}
	}

	/**
	 * 刷新已密码显示强度提示
	 * @param strength
	 */
	protected void setStrengthString(String strength) {

		// Read by onDraw; the text is only repainted on the next draw pass.
		strengthword = strength;
	}
	
	/**
	 * 密码校验，并根据规则自定义弹出输入异常提示
	 * 
	 * @param input
	 */
	public void unFoucsCheck(String input) {

		if (input == null) {
			input = "";
		}
		// Empty input is not checked. The length alert needs minlen above 1 and shows the minlen
		// text followed by the number and its unit.
		if (input != null && input.length() <= 0) {
			return;
		}
		if (minlen > 1) {
			if (input.length() < minlen) {
				AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.minlen)+minlen+"位",
						this);
				return;

			}
		}

		String type = (String) element.getAttribute("type");
		final String regex = element.getAttribute("regex");
		try {
			if (regex != null) {
				// A failed match shows the regex alert; an invalid pattern shows nothing.
				pattern = Pattern.compile(regex);
				if (!isValidInput(pattern, input)) {
					AlertUtils
							.showErrorInfo(element, ResourceText.getText(R.string.regexAlertMsg),
									this);
				}
			}
		} catch (PatternSyntaxException e) {
		}
	}

	/**
	 * 解绑定element
	 */
	@Override
	public void unbindElement() {
		// The node gets onunload while still referenced; then the reference is dropped and the
		// icon recycled.
		super.unbindElement();
		if (element != null) {
			element.onunload();
		}
		element = null;
		releaseResouces();

	}

	/**
	 * 刷新样式
	 */
	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			// The value attribute is cleared at once, and the redraw task runs later on the
			// handler's thread.
			element.setAttribute("value", "");

			handler.post(new MyPasswordRedrawTask(this));
		}
	}


	/**
	 * Extra pixels reserved around the field for the box shadow, as left plus right and top plus
	 * bottom.
	 */
	private int addwidth = 0;
	private int addheight = 0;
}
