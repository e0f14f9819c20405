/*
 * An EditText bound to a DOM element reads that element's attributes and computed render state to
 * set its keyboard type, length limits, hint, initial value, enabled state, gravity, padding, font
 * and colour, and paints background, border and box shadow around the platform text drawing.
 * bindElement links the element, applies the style and fires onload, while focus changes and
 * touches re-read the render state through refreshStyle. The same type and regex rules run in
 * three forms: check and checkValue return a boolean, and unFoucsCheck shows an error alert on
 * blur. A remove icon clears non-empty focused text when tapped, and a microphone icon, shown for
 * empty text when the voice attribute is true, opens a speech recognizer dialog. onMeasure turns
 * fixed or percent sizes into exact measure specs, enlarged by the shadow extents held in addwidth
 * and addheight.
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
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextPaint;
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
import com.wellebex.mobile.hsbrowser.BrowserController;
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
import com.iflytek.speech.SpeechConfig.RATE;
import com.iflytek.ui.RecognizerDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Input extends EditText implements UiComponent
{
	private static final String TAG = "Input";

	/**
	 * The DOM element this view mirrors; null before bindElement and after unbindElement, and
	 * several methods skip their work when it is null.
	 */
	protected Element2 element;

	/**
	 * Plain and nine-patch backgrounds painted by onDraw before the text; either may be null.
	 */
	protected BackgroundImage background = null;

	protected ImageInfo background9 = null;

	protected Insets padding = null;

	/**
	 * Starts as zero insets, so the percent arithmetic in onMeasure can read it even when
	 * applyStyle takes the FrameLayout branch, which never assigns margin.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);

	protected BorderStyle border = null;
	
	/**
	 * Corner radii passed unchanged to every ViewBackgroundPainter call, so background, nine-patch
	 * and border share the same corners.
	 */
	protected float[][] bRadiuss = null;
	
	/**
	 * Its radius and offsets decide the extra padding and the extra measured size kept in addwidth
	 * and addheight.
	 */
	protected BoxShadow boxShadow = null;

	protected FontStyle font = null;

	protected Color2 fontColor = null;

	/**
	 * Unit 1 uses the value directly and unit 2 is a percentage, resolved in onMeasure; null keeps
	 * the size the parent offers.
	 */
	protected Length width = null;

	protected Length height = null;

	/**
	 * Size settled by the last onMeasure, reported through getRealWidth and used by onDraw to
	 * place the icons; 0 until the first measure.
	 */
	protected int realWidth = 0;

	protected int realHeight = 0;

	/**
	 * -1 means unset; in the LinearLayout branch 0, 1 and 2 select left, centre and right (valign:
	 * top, centre, bottom) for the layout gravity.
	 */
	protected int align = -1;

	protected int valign = -1;

	/**
	 * 1 makes the view VISIBLE; any other value makes it GONE.
	 */
	protected int visibility = 1;

	private int textAlign = -1;

	/**
	 * -1 turns the rule off; check and checkValue reject shorter non-empty text, while
	 * unFoucsCheck only alerts when the limit is above 1.
	 */
	public int minlen = -1;
	
	/**
	 * -1 turns the rule off; checkValue rejects longer text and onTextChanged trims typed text
	 * down to it when it is positive.
	 */
	public int maxlen = -1;

	/**
	 * InputClearTask and InputRefreshTask are posted here, so the text reset and restyle run on
	 * the handler's thread rather than inside the caller.
	 */
	private Handler handler = null;

	private Bitmap removeBitmap;

	private Bitmap microphonebitmap;

	/**
	 * Scratch storage only: each validation call compiles a fresh pattern into it before use.
	 */
	private Pattern pattern;

	/**
	 * Set from the voice attribute; true reserves right padding for the microphone and enables
	 * drawing and tapping it.
	 */
	private boolean voiceinputsupported = false;

	private Context context;

	/**
	 * Horizontal space taken by the box shadow, summed from its left and right extents; onMeasure
	 * adds it to the measured width, and addheight works the same way vertically.
	 */
	private int addwidth = 0;

	private int addheight = 0;

	/**
	 * The transparent background leaves all background painting to onDraw; the field is
	 * single-line with an ellipsis at the end.
	 */
	public Input(Context context, Handler handler)
	{
		super(context);

		this.handler = handler;
		this.context = context;
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setSingleLine();
		this.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	/**
	 * Maps a strength score to one of four resource strings: exactly 0 gives the empty string, (0,
	 * 6) the first, [6, 8) the second, [8, 12) the third, and everything else, including 12 and
	 * above and negative values, the fourth. For example 7.5 gives pwdStrength1 and -1 gives
	 * pwdStrength3. Reads resources through BrowserController.browser, which must already be set.
	 */
	public static final String getStrengthWord(double strengthPoint)
	{
		String pwdStrengthTip0 = BrowserController.browser.getResources().getString(R.string.pwdStrength0);
		String pwdStrengthTip1 = BrowserController.browser.getResources().getString(R.string.pwdStrength1);
		String pwdStrengthTip2 = BrowserController.browser.getResources().getString(R.string.pwdStrength2);
		String pwdStrengthTip3 = BrowserController.browser.getResources().getString(R.string.pwdStrength3);
		return 0.0==strengthPoint?"":""+(0.0<strengthPoint&&strengthPoint<6.0?pwdStrengthTip0:(6.0<=strengthPoint&&strengthPoint<8.0?pwdStrengthTip1:(8.0<=strengthPoint&&strengthPoint<12.0?pwdStrengthTip2:pwdStrengthTip3)));
	}

	/**
	 * Does nothing without a bound element; otherwise applies attributes first and then the render
	 * state, choosing layout handling by the parent type.
	 */
	@Override
	public void applyStyle()
	{
		if (element == null)
		{
			return;
		}

		// The type picks the keyboard; card and mobile also install a length filter of 18 or 11
		// characters that replaces any earlier filters. Unknown types get plain text, and a
		// missing type leaves the current input type.
		String typeValue = element.getAttribute("type");
		if (typeValue != null)
		{
			if (typeValue.equals("email"))
			{
				this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			else if (typeValue.equals("card"))
			{
				this.setInputType(InputType.TYPE_CLASS_TEXT);
				this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
			}
			else if (typeValue.equals("mobile"))
			{
				this.setInputType(InputType.TYPE_CLASS_PHONE);
				this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			}
			else if (typeValue.equals("digital"))
			{
				this.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			else
			{
				this.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		}

		// Icons are decoded again when null or recycled by releaseResouces, so a restyle after
		// release still has bitmaps to draw and measure.
		if (removeBitmap == null || removeBitmap.isRecycled())
		{
			removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
		}

		if (microphonebitmap == null || microphonebitmap.isRecycled())
		{
			microphonebitmap = BitmapFactory.decodeResource(getResources(), R.drawable.microphone);
		}

		// 是否支持语音输入
		this.voiceinputsupported = Boolean.parseBoolean(element.getAttribute("voice"));

		// An unparsable number resets the limit to -1, turning it off; a missing attribute keeps
		// the previous limit.
		String minlenStr = element.getAttribute("minlen");
		String maxlenStr = element.getAttribute("maxlen");
		String tipStr = element.getAttribute("tip");
		if (minlenStr != null)
		{
			try
			{
				this.minlen = Integer.parseInt(minlenStr);
			}
			catch (Exception e)
			{
				this.minlen = -1;
			}
		}

		if (maxlenStr != null)
		{
			try
			{
				this.maxlen = Integer.parseInt(maxlenStr);
			}
			catch (Exception e)
			{
				this.maxlen = -1;
			}
		}

		if (tipStr != null)
		{
			this.setHint(tipStr);
		}

		// 初始化文本
		String value = element.getAttribute("value");
		// The initial value is kept only when checkValue passes, which uses the limits parsed just
		// above; a failing value blanks both the attribute and the text, and a kept one puts the
		// cursor at its end.
		if (value != null)
		{
			if (checkValue(value))
			{
				setText(value);
				moveCursonToEnd();
			}
			else
			{
				element.setAttribute("value", "");
				setText("");
			}
		}

		// disable处理
		String disableStr = element.getAttribute("disable");
		// parseBoolean is true only for "true" in any case, so a missing or other disable value
		// enables the field again.
		boolean isDisable = Boolean.parseBoolean(disableStr);
		if (isDisable)
		{
			this.setFocusable(false);
			this.setEnabled(false);
		}
		else
		{
			if (!isEnabled() || !isFocusable())
			{
				this.setEnabled(true);
				this.setFocusable(true);
			}
		}

		// The render state is recomputed before any of the reads below.
		element.refreshRenderState();

		// Under a FrameLayout parent the existing layout params are kept and align, valign and
		// margin are ignored; any other parent gets fresh WRAP_CONTENT LinearLayout params
		// carrying margins and a gravity built from align and valign.
		if (getParent() != null && getParent() instanceof FrameLayout)
		{
			RenderState r = element.getRenderState();

			visibility = r.getVisibility();
			width = r.getWidth();
			height = r.getHeight();
			font = r.getFont();
			fontColor = r.getColor();
			background = r.getBackground();
			background9 = r.getBackground9();
			border = r.getBorder();
			padding = r.getPaddingInsets();
			textAlign = r.getTextAlign();
			bRadiuss = r.getBorderRadius();
			boxShadow = r.getBoxShadow();

			if (visibility == 1)
			{
				this.setVisibility(View.VISIBLE);
			}
			else
			{
				this.setVisibility(View.GONE);
			}

			// Horizontal bits are masked away, so textAlign 0 always yields CENTER_VERTICAL | LEFT
			// and 2 yields CENTER_VERTICAL | RIGHT, whatever the old gravity; 1 gives CENTER and
			// any other value keeps the current gravity.
			int xGravity = getGravity();

			// the vertical part always ends up as CENTER_VERTICAL
			if (textAlign == 0)
			{
				xGravity = (xGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
			}
			else if (textAlign == 1)
			{
				xGravity = Gravity.CENTER;
			}
			else if (textAlign == 2)
			{
				xGravity = (xGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
			}

			this.setGravity(xGravity);

			int paddingLeft = 0;
			int paddingTop = 0;
			int paddingRight = 0;
			int paddingBottom = 0;

			addwidth = 0;
			addheight = 0;
			
			// The right padding makes room for an icon: the CSS right padding plus the remove icon
			// width plus 8, or with voice on, the CSS padding plus the microphone width. With
			// padding 10, a 32-wide remove icon and a 48-wide microphone this gives 50 without
			// voice and 58 with it. The sum is written back into padding.right. Without padding
			// insets all four paddings start at 0.
			if (padding != null && removeBitmap != null)
			{
				paddingRight = padding.right + removeBitmap.getWidth() + 8;
				if(voiceinputsupported && microphonebitmap!=null && !microphonebitmap.isRecycled())
				{
					paddingRight = paddingRight + microphonebitmap.getWidth() - removeBitmap.getWidth() - 8;
				}
				padding.right = paddingRight; // 存储padding

				paddingLeft = padding.left;
				paddingTop = padding.top;
				paddingBottom = padding.bottom;
			}

			// Border widths are added so the text sits inside the border that onDraw paints last.
			if (border != null)
			{
				paddingLeft += border.insets.left;
				paddingTop += border.insets.top;
				paddingRight += border.insets.right;
				paddingBottom += border.insets.bottom;
			}

			if(boxShadow!=null)
			{
				// Only half the shadow radius counts, and only when positive. On each axis the
				// side the offset points to gets that half plus the offset's size, rounded, and a
				// zero offset adds nothing on that axis; radius 8 with offsetY 3 gives bottom 7,
				// and offsetY -3 gives top 7.
				float radius = boxShadow.getRadius() / 2;
				if(radius>0)
				{
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					
					int left = 0;
					int top = 0;
					int right = 0;
					int bottom = 0;
					if(offsetY>0)
					{
						if(radius + offsetY>0)
						{
							bottom = Math.round(radius + offsetY);
						}
					}
					else if(offsetY!=0)
					{
						if(radius - offsetY>0)
						{
							top = Math.round(radius - offsetY);
						}
					}
					
					if(offsetX>0)
					{
						if(radius + offsetX>0)
						{
							right = Math.round(radius + offsetX);
						}
					}
					else if(offsetX!=0)
					{
						if(radius - offsetX>0)
						{
							left = Math.round(radius - offsetX);
						}
					}
					
					// The same shadow space goes into both the padding and the totals onMeasure
					// adds to the size.
					addwidth = left + right;
					addheight = top + bottom;
					
					paddingLeft += left;
					paddingTop += top;
					paddingRight += right;
					paddingBottom += bottom;
				}
			}
			
			this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			if (font != null)
			{
				// In this branch style 1 uses the paint's fake bold and 2 sets italic; other
				// values leave the typeface.
				this.setTextSize(font.size);
				if (font.style == 1)
				{
					TextPaint tp = this.getPaint();
					tp.setFakeBoldText(true);
				}
				else if (font.style == 2)
				{
					this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				}
			}

			if (fontColor != null)
			{
				this.setTextColor(fontColor.getRGB());
			}

			// Called once every value needed from this render state has been read.
			r.release();
		}
		else
		{
			// New params are made on every call, replacing whatever params the view had.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(lp);

			RenderState r = element.getRenderState();
			visibility = r.getVisibility();
			align = r.getAlign();
			valign = r.getVAlign();
			textAlign = r.getTextAlign();
			width = r.getWidth();
			height = r.getHeight();
			padding = r.getPaddingInsets();
			margin = r.getMarginInsets();
			font = r.getFont();
			fontColor = r.getColor();
			background = r.getBackground();
			background9 = r.getBackground9();
			border = r.getBorder();
			bRadiuss = r.getBorderRadius();
			boxShadow = r.getBoxShadow();
			
			if (visibility == 1)
			{
				this.setVisibility(View.VISIBLE);
			}
			else
			{
				this.setVisibility(View.GONE);
			}

			int xGravity = this.getGravity();

			// the vertical part always ends up as CENTER_VERTICAL
			if (textAlign == 0)
			{
				xGravity = (xGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
			}
			else if (textAlign == 1)
			{
				xGravity = Gravity.CENTER;
			}
			else if (textAlign == 2)
			{
				xGravity = (xGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
			}

			this.setGravity(xGravity);
			// align rewrites only the horizontal bits and valign only the vertical ones, so they
			// combine; align 1 with valign 2 yields CENTER_HORIZONTAL | BOTTOM.
			xGravity = lp.gravity;

			if (align == 0)
			{
				xGravity = xGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
			}
			else if (align == 1)
			{
				xGravity = xGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
			}
			else if (align == 2)
			{
				xGravity = xGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
			}

			if (valign == 0)
			{
				xGravity = xGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.TOP;
			}
			else if (valign == 1)
			{
				xGravity = xGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
			}
			else if (valign == 2)
			{
				xGravity = xGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.BOTTOM;
			}

			lp.gravity = xGravity;

			int paddingLeft = 0;
			int paddingTop = 0;
			int paddingRight = 0;
			int paddingBottom = 0;

			addwidth = 0;
			addheight = 0;
			
			if (padding != null && removeBitmap != null)
			{
				paddingRight = padding.right + removeBitmap.getWidth() + 8;
				if(voiceinputsupported && microphonebitmap!=null && !microphonebitmap.isRecycled())
				{
					paddingRight = paddingRight + microphonebitmap.getWidth() - removeBitmap.getWidth() - 8;
				}
				padding.right = paddingRight; // 存储padding

				paddingLeft = padding.left;
				paddingTop = padding.top;
				paddingBottom = padding.bottom;
			}

			if (border != null)
			{
				paddingLeft += border.insets.left;
				paddingTop += border.insets.top;
				paddingRight += border.insets.right;
				paddingBottom += border.insets.bottom;
			}

			if(boxShadow!=null)
			{
				float radius = boxShadow.getRadius() / 2;
				if(radius>0)
				{
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					
					int left = 0;
					int top = 0;
					int right = 0;
					int bottom = 0;
					if(offsetY>0)
					{
						if(radius + offsetY>0)
						{
							bottom = Math.round(radius + offsetY);
						}
					}
					else if(offsetY!=0)
					{
						if(radius - offsetY>0)
						{
							top = Math.round(radius - offsetY);
						}
					}
					
					if(offsetX>0)
					{
						if(radius + offsetX>0)
						{
							right = Math.round(radius + offsetX);
						}
					}
					else if(offsetX!=0)
					{
						if(radius - offsetX>0)
						{
							left = Math.round(radius - offsetX);
						}
					}
					
					addwidth = left + right;
					addheight = top + bottom;
					
					paddingLeft += left;
					paddingTop += top;
					paddingRight += right;
					paddingBottom += bottom;
				}
			}
			
			this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			if (margin != null)
			{
				lp.leftMargin = margin.left;
				lp.topMargin = margin.top;
				lp.rightMargin = margin.right;
				lp.bottomMargin = margin.bottom;
			}

			if (font != null)
			{
				this.setTextSize(font.size);
				// This branch sets a real bold typeface, whereas the FrameLayout branch uses fake
				// bold on the paint.
				if (font.style == 1)
				{

					this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				}
				else if (font.style == 2)
				{
					this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				}
			}

			if (fontColor != null)
			{
				this.setTextColor(fontColor.getRGB());
			}

			r.release();
		}
	}

	/**
	 * The element is linked and bound to this view before applyStyle, which reads its attributes
	 * and render state; onload fires only after styling. initComponent has no body here.
	 */
	@Override
	public void bindElement(Element2 element)
	{
		this.element = element;
		this.element.bindView(this);

		initComponent(this.getContext());
		applyStyle();

		this.element.onload();
	}

	/**
	 * Validates the current text without showing anything. Empty text always passes; non-empty
	 * text must meet minlen, the type rule and the regex, but maxlen is not applied here.
	 */
	public boolean check()
	{
		if (element == null)
		{
			return true;
		}

		String value = getText().toString();
		if (value == null)
		{
			value = "";
		}

		if (value != null && value.length() > 0)
		{
			if (minlen != -1 && value.length() < minlen)
			{
				return false;
			}

			String typeValue = element.getAttribute("type");
			if (typeValue != null)
			{
				// A mobile value must pass PhoneNumberUtils.isGlobalPhoneNumber and also be
				// exactly 11 characters starting with 1; 12345678901 passes, a 10-digit value
				// fails.
				if (typeValue.equals("mobile"))
				{
					if (!PhoneNumberUtils.isGlobalPhoneNumber(value))
					{
						return false;
					}
					else if (!value.startsWith("1") || value.length() != 11)
					{
						return false;
					}
				}
				else if (typeValue.equals("card"))
				{
					// Accepts 15 digits, or 18 characters whose first 17 are digits and whose last
					// is a digit, x or X; an X anywhere but the last position fails.
					char[] chars = value.toCharArray();
					if (chars.length != 15 && chars.length != 18)
					{
						return false;
					}

					if (chars.length == 15)
					{
						for (char c : chars)
						{
							if (!Character.isDigit(c))
							{
								return false;
							}
						}
					}
					else if (chars.length == 18)
					{
						for (int i = 0; i < chars.length; i++)
						{
							char c = chars[i];

							if (!Character.isDigit(c))
							{

								if (i >= chars.length - 1)
								{
									if (!(c == 'x' || c == 'X'))
									{
										return false;
									}
								}
								else
								{
									return false;
								}
							}
						}

					}
				}
				else if (typeValue.equals("email"))
				{
					pattern = Pattern.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$");
					if (!isValidInput(pattern, value))
					{
						return false;
					}
				}
				else if (typeValue.equals("digital"))
				{
					// Character.isDigit also accepts non-ASCII Unicode digits.
					char[] chars = value.toCharArray();
					for (char c : chars)
					{
						if (!Character.isDigit(c))
						{
							return false;
						}
					}
				}
			}

			// A regex attribute is applied on top of the type rule and must match the whole value;
			// one that fails to compile is skipped, so the value passes.
			String regex = element.getAttribute("regex");
			if (regex != null)
			{
				try
				{
					pattern = Pattern.compile(regex);
					if (!isValidInput(pattern, value))
					{
						return false;
					}
				}
				catch (PatternSyntaxException e)
				{
				}
			}
		}

		return true;
	}

	/**
	 * The same rules as check for a given value, with the maxlen limit as well; applyStyle calls
	 * it on the initial value, and it needs element to be set.
	 */
	public boolean checkValue(String value)
	{
		if (value != null && value.length() > 0)
		{
			if (minlen != -1 && value.length() < minlen)
			{
				return false;
			}

			if (maxlen != -1 && value.length() > maxlen)
			{
				return false;
			}

			String typeValue = element.getAttribute("type");
			if (typeValue != null)
			{
				if (typeValue.equals("mobile"))
				{
					if (!PhoneNumberUtils.isGlobalPhoneNumber(value))
					{
						return false;
					}
					else if (!value.startsWith("1") || value.length() != 11)
					{
						return false;
					}
				}
				else if (typeValue.equals("card"))
				{
					char[] chars = value.toCharArray();
					if (chars.length != 15 && chars.length != 18)
					{
						return false;
					}

					if (chars.length == 15)
					{
						for (char c : chars)
						{
							if (!Character.isDigit(c))
							{
								return false;
							}
						}
					}
					else if (chars.length == 18)
					{
						for (int i = 0; i < chars.length; i++)
						{
							char c = chars[i];

							if (!Character.isDigit(c))
							{

								if (i >= chars.length - 1)
								{
									if (!(c == 'x' || c == 'X'))
									{
										return false;
									}
								}
								else
								{
									return false;
								}
							}
						}

					}
				}
				else if (typeValue.equals("email"))
				{
					pattern = Pattern.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$");
					if (!isValidInput(pattern, value))
					{
						return false;
					}
				}
				else if (typeValue.equals("digital"))
				{
					char[] chars = value.toCharArray();
					for (char c : chars)
					{
						if (!Character.isDigit(c))
						{
							return false;
						}
					}
				}
			}

			String regex = element.getAttribute("regex");
			if (regex != null)
			{
				try
				{
					pattern = Pattern.compile(regex);
					if (!isValidInput(pattern, value))
					{
						return false;
					}
				}
				catch (PatternSyntaxException e)
				{
				}
			}
		}
		return true;
	}

	/**
	 * The attribute is blanked at once, but the text is cleared later by the posted
	 * InputClearTask.
	 */
	public void clear()
	{
		if (element != null)
		{
			element.setAttribute("value", "");
		}

		handler.post(new InputClearTask(this));
	}

	@Override
	public void destoryComponent()
	{
	}

	/**
	 * Routes straight to onDraw without calling the base draw, so onDraw alone paints this view.
	 */
	@Override
	public void draw(Canvas canvas)
	{
		onDraw(canvas);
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

	/**
	 * matches() needs the whole input to match, not just a part of it.
	 */
	public boolean isValidInput(Pattern p, String input)
	{
		Matcher m = p.matcher(input);
		return m.matches();
	}

	public void moveCursonToEnd()
	{
		if (getText() != null)
		{
			Selection.setSelection(getText(), getText().length());
		}
	}

	/**
	 * Paint order is background, nine-patch, icons, text through super.onDraw, then the border on
	 * top. Adding the scroll offset pins the icons to the visible edge while long single-line text
	 * scrolls. Icons are vertically centred: realHeight 60 and a 32-high bitmap put the top at 14.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		ViewBackgroundPainter.drawBackground(this, this.background, canvas,bRadiuss,boxShadow);

		ViewBackgroundPainter.drawBackground9(this, this.background9, canvas,bRadiuss,boxShadow);

		// 绘制移除图片
		if (element.focus && getText().length() > 0)
		{
			int realRight = realWidth + this.getScrollX() - 4 - removeBitmap.getWidth();
			int realTop = this.getScrollY() + (realHeight - removeBitmap.getHeight()) / 2;
			canvas.drawBitmap(removeBitmap, realRight, realTop, null);
		}

		if (getText().length() == 0 && voiceinputsupported && microphonebitmap != null)
		{
			int realRight = realWidth + this.getScrollX() - microphonebitmap.getWidth();
			int realTop = this.getScrollY() + (realHeight - microphonebitmap.getHeight()) / 2;
			canvas.drawBitmap(microphonebitmap, realRight, realTop, null);
		}

		super.onDraw(canvas);

		ViewBackgroundPainter.drawBorder(this, this.border, canvas,bRadiuss,boxShadow);
	}

	/**
	 * On focus gain the element is recorded as the owner's last focused element and onfocus fires;
	 * on loss the text is written back to the value attribute, validated with alerts, and onblur
	 * fires. Both paths restyle last, after the element's handlers have run.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		if (gainFocus)
		{
			if (element != null)
			{
				this.element.owner.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}
		}
		else
		{
			if (element != null)
			{
				String value = getText().toString();
				if (value == null)
				{
					value = "";
				}

				element.setAttribute("value", value);

				unFoucsCheck(value);

				element.onblur();

				refreshStyle();
			}
		}
	}

	/**
	 * Always measures in EXACTLY mode. realWidth and realHeight start as the offered sizes; a
	 * percent size is taken of the parent view's real size less this view's margins and the
	 * parent's padding and border, so parent 400, margins 10+10, parent padding 5+5 and border 1+1
	 * at 50% give 184, plus addwidth. This path needs the parent's render state to have a border.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY); // 只存在EXACTLY模式
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		realWidth = w;
		realHeight = h;
		
		w += addwidth;
		h += addheight;
		
		Insets padding0 = null;
		Insets border0 = null;
		CssRenderState parentRenderState = null;
		
		if(this.element!=null && this.element.getParentElement()!=null)
		{
			parentRenderState = this.element.getParentElement().getRenderState();
			padding0 = parentRenderState.getPaddingInsets();
			border0 = parentRenderState.getBorder().insets;
		}
		
		if (width != null)
		{
			if (width.unit == 2)
			{
				// The parent element's view must be a Component. Without a parent element
				// (removed, its view not yet gone) the percentage is of the incoming size.
				UiComponent parent = parentRenderState == null ? null : (UiComponent)this.element.getParentElement().getView();
				
				if(parentRenderState!=null)
				{
					w = (int) (((parent.getRealWidth() - margin.left - margin.right - padding0.left - padding0.right - border0.left - border0.right) * (width.value / 100.0)));
				}
				else
				{
					w = (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));
				}
			}

			realWidth = ((width.unit == 1) ? width.value : w) + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}

		if (height != null)
		{
			if (height.unit == 2)
			{
				UiComponent parent = parentRenderState == null ? null : (UiComponent) this.element.getParentElement().getView();
				
				if(parentRenderState!=null)
				{
					h = (int) (((parent.getRealHeight() - margin.top - margin.bottom - padding0.top - padding0.bottom - border0.top - border0.bottom) * (height.value / 100.0)));
				}
				else
				{
					h = (int) (MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0));
				}
			}

			realHeight = ((height.unit == 1) ? height.value : h) + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}

		// Without a width or height, the offered spec for that axis is passed on unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		if (element != null)
		{
			// Any maxlen of 1 or more triggers trimming here. setText calls back into this method,
			// but the text then has exactly maxlen characters, so it does not trim again.
			if (maxlen > 0 && text.length() > maxlen)
			{
				Toast.makeText(context, context.getResources().getString(R.string.inputmaxlen, maxlen), Toast.LENGTH_SHORT).show();
				// With maxlen 6, pasting 10 characters keeps the first 6, shows the toast and puts
				// the cursor at the end. No trimming happens before an element is bound.
				setText(text.subSequence(0, maxlen));
				moveCursonToEnd();
			}
		}
	}

	/**
	 * Always consumes the event after the base handling and forces focus. A release hit-tests the
	 * rightmost icon-wide strip, vertically centred, against the measured size: the microphone
	 * only when the text is empty and the remove icon only when it is not, so one tap triggers at
	 * most one of them. onclick fires on every release of a bound view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		requestFocus();
		requestFocusFromTouch();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				if (element != null)
				{
					element.hover = false;

					if (element.focus)
					{
						if (getText().length() == 0)
						{
							if (voiceinputsupported && microphonebitmap != null && !microphonebitmap.isRecycled())
							{
								// 点击语音按钮
								if (event.getX() >= getMeasuredWidth() - microphonebitmap.getWidth() && event.getX() <= getMeasuredWidth()
										&& event.getY() >= (getMeasuredHeight() - microphonebitmap.getHeight()) / 2
										&& event.getY() <= (getMeasuredHeight() + microphonebitmap.getHeight()) / 2)
								{
									voiceReconizer();
								}
							}
						}
					}

					if (element.focus && getText().length() != 0)
					{
						if (removeBitmap != null && !removeBitmap.isRecycled())
						{
							// 点击移除按钮
							if (event.getX() >= getMeasuredWidth() - removeBitmap.getWidth() && event.getX() <= getMeasuredWidth()
									&& event.getY() >= (getMeasuredHeight() - removeBitmap.getHeight()) / 2
									&& event.getY() <= (getMeasuredHeight() + removeBitmap.getHeight()) / 2)
							{
								element.setAttribute("value", "");
								setText("");
							}
						}
					}

					element.onclick();
				}

				refreshStyle();

				break;
			case MotionEvent.ACTION_DOWN:
				if (element != null)
				{
					element.hover = true;
				}

				// A press sets hover and restyles so pressed styling shows at once.
				refreshStyle();

				break;
		}

		return true;
	}

	/**
	 * Re-reads only size, background, border, radii and shadow and recomputes the shadow totals;
	 * padding, gravity, font and visibility stay as applyStyle set them.
	 */
	public void refreshStyle()
	{
		if (element != null)
		{
			element.refreshRenderState();

			// Reset first so a shadow that disappears, for example with a hover or focus style,
			// stops adding size.
			addwidth = 0;
			addheight = 0;

			if (getParent() != null && getParent() instanceof FrameLayout)
			{
				RenderState r = element.getRenderState();

				width = r.getWidth();
				height = r.getHeight();

				background = r.getBackground();
				background9 = r.getBackground9();
				border = r.getBorder();
				bRadiuss = r.getBorderRadius();
				boxShadow = r.getBoxShadow();

				if(boxShadow!=null)
				{
					float radius = boxShadow.getRadius() / 2;
					if(radius>0)
					{
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int left = 0;
						int top = 0;
						int right = 0;
						int bottom = 0;
						if(offsetY>0)
						{
							if(radius + offsetY>0)
							{
								bottom = Math.round(radius + offsetY);
							}
						}
						else if(offsetY!=0)
						{
							if(radius - offsetY>0)
							{
								top = Math.round(radius - offsetY);
							}
						}
						
						if(offsetX>0)
						{
							if(radius + offsetX>0)
							{
								right = Math.round(radius + offsetX);
							}
						}
						else if(offsetX!=0)
						{
							if(radius - offsetX>0)
							{
								left = Math.round(radius - offsetX);
							}
						}
						
						addwidth = left + right;
						addheight = top + bottom;
					}
				}
				
				r.release();
			}
			else
			{
				RenderState r = element.getRenderState();

				width = r.getWidth();
				height = r.getHeight();

				background = r.getBackground();
				background9 = r.getBackground9();
				border = r.getBorder();
				bRadiuss = r.getBorderRadius();
				boxShadow = r.getBoxShadow();
				
				if(boxShadow!=null)
				{
					float radius = boxShadow.getRadius() / 2;
					if(radius>0)
					{
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int left = 0;
						int top = 0;
						int right = 0;
						int bottom = 0;
						if(offsetY>0)
						{
							if(radius + offsetY>0)
							{
								bottom = Math.round(radius + offsetY);
							}
						}
						else if(offsetY!=0)
						{
							if(radius - offsetY>0)
							{
								top = Math.round(radius - offsetY);
							}
						}
						
						if(offsetX>0)
						{
							if(radius + offsetX>0)
							{
								right = Math.round(radius + offsetX);
							}
						}
						else if(offsetX!=0)
						{
							if(radius - offsetX>0)
							{
								left = Math.round(radius - offsetX);
							}
						}
						
						addwidth = left + right;
						addheight = top + bottom;
					}
				}
				
				r.release();
			}
		}
	}

	/**
	 * Drops the style references and recycles both icons; applyStyle decodes them again if called
	 * later.
	 */
	@Override
	public void releaseResouces()
	{
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;

		if (microphonebitmap != null)
		{
			microphonebitmap.recycle();
			microphonebitmap = null;
		}

		if (removeBitmap != null)
		{
			removeBitmap.recycle();
			removeBitmap = null;
		}
	}

	/**
	 * Applies the checkValue rules but reports the first failure through AlertUtils.showErrorInfo
	 * and stops. A minlen failure, alerted only when minlen is above 1, skips the type and regex
	 * checks; no maxlen rule is applied, and element must be set.
	 */
	public void unFoucsCheck(String value)
	{
		if (value == null)
		{
			value = "";
		}

		element.setAttribute("value", value);

		if (value != null && value.length() > 0)
		{
			if (minlen > 1 && value.length() < minlen)
			{
				// The message is the minlen resource text, then the number, then the 位 suffix.
				AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.minlen) + minlen + "位", this);
			}
			else
			{
				String typeValue = element.getAttribute("type");
				if (typeValue != null)
				{
					if (typeValue.equals("mobile"))
					{
						if (!PhoneNumberUtils.isGlobalPhoneNumber(value))
						{
							AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.phoneAlertMsg), this);
							return;
						}
						else if (!value.startsWith("1") || value.length() != 11)
						{
							AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.phoneAlertMsg), this);
							return;
						}
					}
					else if (typeValue.equals("card"))
					{
						char[] chars = value.toCharArray();
						if (chars.length != 15 && chars.length != 18)
						{
							AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.cardAlertMsg), this);
							return;
						}

						if (chars.length == 15)
						{
							for (char c : chars)
							{
								if (!Character.isDigit(c))
								{
									AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.cardAlertMsg), this);
									return;
								}
							}
						}
						else if (chars.length == 18)
						{
							for (int i = 0; i < chars.length; i++)
							{
								char c = chars[i];

								if (!Character.isDigit(c))
								{
									if (i >= chars.length - 1)
									{
										if (!(c == 'x' || c == 'X'))
										{
											AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.cardAlertMsg), this);
											return;
										}
									}
									else
									{
										AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.cardAlertMsg), this);
										return;
									}
								}
							}
						}
					}
					else if (typeValue.equals("email"))
					{
						pattern = Pattern.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$");
						if (!isValidInput(pattern, value))
						{
							AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.emailAlertMsg), this);
							return;
						}
					}
					else if (typeValue.equals("digital"))
					{
						char[] chars = value.toCharArray();
						for (char c : chars)
						{
							if (!Character.isDigit(c))
							{
								AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.digitalMsg), this);
								return;
							}
						}
					}
				}

				// Reached only when the type rule passed, since every type failure returns first.
				String regex = element.getAttribute("regex");
				if (regex != null)
				{
					try
					{
						pattern = Pattern.compile(regex);
						if (!isValidInput(pattern, value))
						{
							AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.regexAlertMsg), this);
							return;
						}
					}
					catch (PatternSyntaxException e)
					{
					}
				}
			}
		}
	}

	@Override
	public void unbindElement()
	{
		// The element is cleared first, so the methods that check it stop acting before resources
		// go.
		this.element = null;

		this.releaseResouces();
	}

	@Override
	public void updateComponent()
	{
		// Nothing is posted without a handler or element; otherwise InputRefreshTask runs the
		// refresh on the handler's thread.
		if (handler != null && element != null)
		{
			handler.post(new InputRefreshTask(this));
		}
	}

	/**
	 * Opens a speech recognizer dialog at a 16 kHz sample rate whose results go to a
	 * VoiceResultListener tied to this view; called from the microphone tap in onTouchEvent.
	 */
	public void voiceReconizer()
	{
		final VoiceResultListener recognizerListener = new VoiceResultListener(this);

		final RecognizerDialog iatDialog = new RecognizerDialog(this.context, "appid=YOUR_APP_ID");
		iatDialog.setEngine("sms", null, null);
		iatDialog.setSampleRate(RATE.rate16k);
		iatDialog.setListener(recognizerListener);

		iatDialog.show();
	}
}
