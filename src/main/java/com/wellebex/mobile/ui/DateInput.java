/*
 * Provides a single-line text field that shows a date and edits it through a date-picker dialog,
 * styled from a bound document element. bindElement stores the element and calls applyStyle, which
 * reads the element's tip, format, bound, value and disable attributes and its render state into
 * fields that onMeasure and onDraw use later. A touch release opens a newly built picker.
 * onDateSet then checks the chosen day against the bounds, formats it with the pattern and writes
 * it to both the element's value attribute and the text. Focus changes reload background, border
 * and shadow through refreshStyle, and clear and updateComponent post their work to the handler
 * given at construction.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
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
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.ResourceText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateInput extends EditText implements OnDateSetListener,
		UiComponent {

	/**
	 * Rebuilt on every initDialog call and dismissed in unbindElement.
	 */
	private DatePickerDialog dialog = null;
	private Handler handler = null;
	private Context context = null;

	/**
	 * Text alignment code from the render state: 0 left, 1 centre, 2 right, -1 unset.
	 */
	private int textAlign = -1;

	/**
	 * Selected date parts, -1 until a value is parsed or picked; month is zero-based, as
	 * DatePicker and Date use it, and all three must be set for the picker to open on them.
	 */
	private int year = -1;
	private int month = -1;
	private int day = -1;
	/**
	 * SimpleDateFormat pattern used to format picked dates and to parse the initial value and both
	 * bounds; applyStyle resets it to this default when the format attribute is absent or empty.
	 */
	private String formation = "yyyyMMdd";
	/**
	 * Bounds kept as raw strings and parsed with the current pattern on each check, so they must
	 * be written in that pattern.
	 */
	private String maxdate = null;
	private String mindate = null;

	private static final String TAG = "DateInput";

	private boolean disable = false;
	/**
	 * Size computed in onMeasure, including shadow room; a child's onMeasure reads it from its
	 * parent view through getRealWidth and getRealHeight to resolve percentages.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	private int visibility = 1;// 是否显示：显示、占据空间、隐藏
	private int align = -1;// 水平对齐方式
	private int valign = -1;// 垂直对齐方式
	private Length width = null;// 宽度
	private Length height = null;// 高度
	private Insets padding = null;// 内边距
	private FontStyle font = null;// 文本样式

	protected Insets margin = new Insets(0, 0, 0, 0);// 外边距
	private Color2 fontColor = null;// 字体颜色
	private BackgroundImage background = null; // 背景
	private ImageInfo background9 = null;
	private BorderStyle border = null; // 边框

	protected float[][] bRadiuss = null;// 圆角边框

	protected BoxShadow boxShadow = null;// 阴影

	/**
	 * Extra pixels reserved around the box for the shadow, derived from its radius and offsets and
	 * added to the measured size.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	Element2 element;

	/**
	 * Time of the last accepted onDateSet call, used to drop repeats arriving within 100 ms.
	 */
	private long curtime = 0l;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 */
	public DateInput(Context context, Handler handler) {
		super(context);

		this.handler = handler;
		this.context = context;

		this.setSingleLine();
		// The transparent native background lets onDraw paint the CSS background and border
		// itself; long text is cut with an ellipsis on its one line.
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void initDialog() {
		// Dropping any earlier dialog means each call builds a new one, so the picker opens on the
		// stored date, or on today when any part is still -1.
		if (dialog != null) {
			dialog = null;
		}

		if ((year == -1) || (month == -1) || (day == -1)) {

			if (dialog == null) {
				Date d = new Date();
				if (AppConfig.logEnabled) Log.v(TAG, "" + d.getYear() + " " + d.getMonth() + " " + d.getDate());
				// Below API 24 the constructor without a theme is used; from 24 on the dark device
				// theme is passed explicitly. getYear counts from 1900, hence the +1900.
				if (Build.VERSION.SDK_INT < 24) {
					dialog = new DatePickerDialog(getContext(), this,
							d.getYear() + 1900, d.getMonth(), d.getDate());
				} else {
					dialog = new DatePickerDialog(getContext(),
							DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, this,
							d.getYear() + 1900, d.getMonth(), d.getDate());
				}

			}

		} else {

			if (dialog == null) {
				if (Build.VERSION.SDK_INT < 24) {
					dialog = new DatePickerDialog(getContext(), this, year,
							month, day);
				} else {
					dialog = new DatePickerDialog(getContext(),
							DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, this,
							year, month, day);
				}

			}
		}
	}

	/**
	 * 将时间光标置于末尾
	 */
	private void moveCursonToEnd() {
		// A collapsed selection after the last character puts the caret behind the newest value.
		if (this.getText() != null)
			Selection.setSelection(this.getText(), this.getText().length());
	}

	/**
	 * refresh display style
	 */
	private void refreshStyle() {

		// Refreshing first makes the render state reflect the focus change that onfocus or onblur
		// applied just before this call.
		if (element == null)
			return;
		element.refreshRenderState();
		addwidth = 0;
		addheight = 0;

		// Both branches reload size, backgrounds, border, radii and shadow but not padding, font
		// or alignment, so those stay as applyStyle set them.
		if ((getParent() != null) && (getParent() instanceof FrameLayout)) {

			RenderState state = element.getRenderState();

			width = state.getWidth();
			height = state.getHeight();

			background = state.getBackground();
			background9 = state.getBackground9();

			border = state.getBorder();

			bRadiuss = state.getBorderRadius();

			boxShadow = state.getBoxShadow();

			// addwidth and addheight, reset above, are only set when the shadow radius is
			// positive.
			if (boxShadow != null) {
				// Half the blur radius plus the offset goes to the side the offset points to:
				// radius 8 gives rd 4, offsetY 2 gives bottom 6, offsetX -3 gives left 7, so
				// addwidth is 7 and addheight is 6; a zero offset adds nothing on that axis.
				float rd = (boxShadow.getRadius() / 2.0f);
				if (rd > 0) {
					float ox = boxShadow.getOffsetX();
					float oy = boxShadow.getOffsetY();
					int lfw = 0, tfw = 0, rfw = 0, bfw = 0;
					if (oy > 0) {
						if ((rd + oy) > 0)
							bfw = Math.round(rd + oy);
					} else if (oy != 0) {
						if ((rd - oy) > 0)
							tfw = Math.round(rd - oy);
					}
					if (ox > 0) {
						if ((rd + ox) > 0)
							rfw = Math.round(rd + (ox));
					} else if (ox != 0) {
						if ((rd - ox) > 0)
							lfw = Math.round(rd - ox);
					}
					addwidth = lfw + rfw;
					addheight = tfw + bfw;
				}
			}

			state.release();

		} else {

			RenderState state = element.getRenderState();

			width = state.getWidth();
			height = state.getHeight();

			background = state.getBackground();
			background9 = state.getBackground9();

			border = state.getBorder();

			bRadiuss = state.getBorderRadius();

			boxShadow = state.getBoxShadow();

			if (boxShadow != null) {
				float rd = (boxShadow.getRadius() / 2.0f);
				if (rd > 0) {
					float ox = boxShadow.getOffsetX();
					float oy = boxShadow.getOffsetY();
					int lfw = 0, tfw = 0, rfw = 0, bfw = 0;
					if (oy > 0) {
						if ((rd + oy) > 0)
							bfw = Math.round(rd + oy);
					} else if (oy != 0) {
						if ((rd - oy) > 0)
							tfw = Math.round(rd - oy);
					}
					if (ox > 0) {
						if ((rd + ox) > 0)
							rfw = Math.round(rd + (ox));
					} else if (ox != 0) {
						if ((rd - ox) > 0)
							lfw = Math.round(rd - ox);
					}
					addwidth = lfw + rfw;
					addheight = tfw + bfw;
				}
			}

			state.release();
		}
	}

	/**
	 * Stores the parts even when they are out of range, so a later picker opens on the rejected
	 * day. A ParseException from a bound propagates to onDateSet.
	 */
	private void setDate(int year, int month, int day) throws ParseException {
		this.year = year;
		this.month = month;
		this.day = day;
		if (this.checkDate(year, month, day)) {
			// Date takes years since 1900 and a zero-based month, matching the picker's month
			// argument; the element's attribute is written before the text is shown.
			String value = (new SimpleDateFormat(formation))
					.format(new Date(year - 1900, month, day));

			element.setAttribute("value", value);
			setText(value);

			// 将光标置于末尾
			moveCursonToEnd();
		} else {
			// 弹出提示框
			ShowErrInput(ResourceText
					.getText(R.string.datenotpermit));
		}
	}

	/**
	 * 显示日期选择框
	 */
	private void show() {
		((HtmlDocument) element.owner).scriptExecutor.hideInput(element);
		// Nothing is shown if initDialog has not run since the last unbind.
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 显示错误信息.
	 * 
	 * @param str
	 *            显示信息内容.
	 */
	public void ShowErrInput(String str) {
		// With setCancelable(false) the back key does not close the alert, so only the OK button
		// listener or the key listener reacts.
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setCancelable(false);
		dlg.setMessage(str)
				.setTitle(ResourceText.getText(R.string.alertErrorTitle))
				.setPositiveButton(ResourceText.getText(R.string.btnOk),
						new DateInputClearListener(this));
		dlg.setOnKeyListener(new DateInputKeyListener(this));
		dlg.show();
	}

	@Override
	public void applyStyle() {
		if (element == null)
			return;

		// Attributes are reread on every call, so a missing format, maxdate or mindate resets that
		// field instead of keeping an earlier value.
		String tip = element.getAttribute("tip");
		String format = element.getAttribute("format");
		String maxdate = element.getAttribute("maxdate");
		String mindate = element.getAttribute("mindate");
		String value = element.getAttribute("value");

		String strdisable = element.getAttribute("disable");

		if (tip != null) {
			setHint(tip);
		}

		if ((format != null) && (format.length() > 0)) {
			this.formation = format;
		} else {
			this.formation = "yyyyMMdd";
		}

		if ((maxdate != null) && (maxdate.length() > 0)) {
			this.maxdate = maxdate;
		} else {
			this.maxdate = null;
		}

		if ((mindate != null) && (mindate.length() > 0)) {
			this.mindate = mindate;
		} else {
			this.mindate = null;
		}

		// 根据value初始化日期框值
		if (value != null) {
			// An empty value clears the text but leaves year, month and day as they were.
			if (value.length() == 0) {
				this.setText("");
			} else if (value.length() > 0) {
				this.setText(value);
				// 将光标置于末尾
				this.moveCursonToEnd();
				// Parsing with the pattern just set seeds the picker. On failure the text still
				// shows the raw value, and the parts keep their old values while an alert is
				// shown.
				SimpleDateFormat sfFormat = new SimpleDateFormat(this.formation);
				try {
					Date d = sfFormat.parse(value);
					this.year = d.getYear() + 1900;
					this.month = d.getMonth();
					this.day = d.getDate();
				} catch (ParseException e) {
					// 初始值格式不合法时弹出提示
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					builder.setMessage(
							ResourceText.getText(R.string.unlegalinitvalue))
							.setTitle(
									ResourceText.getText(R.string.errortip))
							.setPositiveButton(
									ResourceText.getText(R.string.btnOk),
									new DateInputClickListener(this));
					builder.show();
				}
			}
		}

		// parseBoolean is true only for the text true in any letter case, so a missing attribute
		// leaves the field enabled.
		disable = Boolean.parseBoolean(strdisable);

		element.refreshRenderState();

		// 如果在布局中，则直接设置EDITVIEW样式
		if ((getParent() != null) && (getParent() instanceof FrameLayout)) {

			RenderState state = element.getRenderState();

			visibility = state.getVisibility();// 是否显示：显示、占据空间、隐藏

			width = state.getWidth();
			height = state.getHeight();
			font = state.getFont();
			fontColor = state.getColor();
			background = state.getBackground();
			background9 = state.getBackground9();
			border = state.getBorder();
			padding = state.getPaddingInsets();

			textAlign = state.getTextAlign();// 文本对齐

			bRadiuss = state.getBorderRadius();// 圆角设置

			boxShadow = state.getBoxShadow();

			// Only visibility 1 shows the view; any other value uses GONE, which also frees its
			// space.
			if (visibility == 1)
				this.setVisibility(View.VISIBLE);
			else
				this.setVisibility(View.GONE);

			int gravity = this.getGravity();

			if (textAlign == 0)
				this.setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
						& Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT);
			else if (textAlign == 1)
				this.setGravity(Gravity.CENTER);
			else if (textAlign == 2)
				this.setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
						& Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);

			// Padding passed to the EditText is CSS padding plus border width plus shadow room,
			// keeping text clear of what onDraw paints: padding 4 and border 1 with a 7-pixel left
			// shadow give left padding 12.
			int l = 0, t = 0, r = 0, b = 0;
			addwidth = 0;
			addheight = 0;

			if (padding != null) {
				l = padding.left;
				t = padding.top;
				r = padding.right;
				b = padding.bottom;
			}

			if (border != null) {
				l += border.insets.left;
				t += border.insets.top;
				r += border.insets.right;
				b += border.insets.bottom;
			}

			// 计算阴影效果
			if (boxShadow != null) {
				float rd = (boxShadow.getRadius() / 2.0f);
				if (rd > 0) {
					float ox = boxShadow.getOffsetX();
					float oy = boxShadow.getOffsetY();
					int lfw = 0, tfw = 0, rfw = 0, bfw = 0;
					if (oy > 0) {
						if ((rd + oy) > 0)
							bfw = Math.round(rd + oy);
					} else if (oy != 0) {
						if ((rd - oy) > 0)
							tfw = Math.round(rd - oy);
					}
					if (ox > 0) {
						if ((rd + ox) > 0)
							rfw = Math.round(rd + (ox));
					} else if (ox != 0) {
						if ((rd - ox) > 0)
							lfw = Math.round(rd - ox);
					}
					addwidth = lfw + rfw;
					addheight = tfw + bfw;
					l += lfw;
					t += tfw;
					r += rfw;
					b += bfw;
				}
			}

			this.setPadding(l, t, r, b);

			if (font != null) {
				this.setTextSize(font.size);
				// Style 1 gives bold through fake bold on the paint here, while the other branch
				// switches the typeface.
				if (font.style == 1)
					this.getPaint().setFakeBoldText(true);
				else if (font.style == 2)
					this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			}

			if (fontColor != null) {
				this.setTextColor(fontColor.getRGB());
			}

			state.release();
		}
		// 如果不在布局中，则合成布局后设置EDITVIEW样式
		else {
			// Outside a FrameLayout the view builds its own wrap-content LinearLayout params to
			// carry margins and alignment.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(params);

			RenderState state = element.getRenderState();

			visibility = state.getVisibility();// 是否显示：显示、占据空间、隐藏
			align = state.getAlign();// 水平对齐方式
			valign = state.getVAlign();// 垂直对齐方式
			textAlign = state.getTextAlign();
			width = state.getWidth();
			height = state.getHeight();

			padding = state.getPaddingInsets();
			margin = state.getMarginInsets();
			font = state.getFont();
			fontColor = state.getColor();
			background = state.getBackground();
			background9 = state.getBackground9();
			border = state.getBorder();

			bRadiuss = state.getBorderRadius();// 圆角设置

			boxShadow = state.getBoxShadow();

			if (visibility == 1)
				this.setVisibility(View.VISIBLE);
			else
				this.setVisibility(View.GONE);

			int gravity = this.getGravity();

			if (textAlign == 0)
				this.setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
						& Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT);
			else if (textAlign == 1)
				this.setGravity(Gravity.CENTER);
			else if (textAlign == 2)
				this.setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
						& Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);

			// align sets the horizontal bits and valign the vertical bits of the layout gravity,
			// each keeping the other axis; a value outside 0 to 2 leaves that axis as it was.
			gravity = params.gravity;

			if (align == 0)
				gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
			else if (align == 1)
				gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
			else if (align == 2)
				gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
			if (valign == 0)
				gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.TOP;
			else if (valign == 1)
				gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
			else if (valign == 2)
				gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.BOTTOM;

			params.gravity = gravity;

			int l = 0, t = 0, r = 0, b = 0;
			addwidth = 0;
			addheight = 0;

			if (padding != null) {
				l = padding.left;
				t = padding.top;
				r = padding.right;
				b = padding.bottom;
			}

			if (border != null) {
				l += border.insets.left;
				t += border.insets.top;
				r += border.insets.right;
				b += border.insets.bottom;
			}

			// 计算阴影效果
			if (boxShadow != null) {
				float rd = (boxShadow.getRadius() / 2.0f);
				if (rd > 0) {
					float ox = boxShadow.getOffsetX();
					float oy = boxShadow.getOffsetY();
					int lfw = 0, tfw = 0, rfw = 0, bfw = 0;
					if (oy > 0) {
						if ((rd + oy) > 0)
							bfw = Math.round(rd + oy);
					} else if (oy != 0) {
						if ((rd - oy) > 0)
							tfw = Math.round(rd - oy);
					}
					if (ox > 0) {
						if ((rd + ox) > 0)
							rfw = Math.round(rd + (ox));
					} else if (ox != 0) {
						if ((rd - ox) > 0)
							lfw = Math.round(rd - ox);
					}

					addwidth = lfw + rfw;
					addheight = tfw + bfw;
					l += lfw;
					t += tfw;
					r += rfw;
					b += bfw;
				}
			}

			this.setPadding(l, t, r, b);

			// Margins go into the layout params here, so the parent LinearLayout applies them.
			if (margin != null) {
				params.leftMargin = margin.left;
				params.topMargin = margin.top;
				params.rightMargin = margin.right;
				params.bottomMargin = margin.bottom;
			}

			if (font != null) {
				this.setTextSize(font.size);
				if (font.style == 1)
					this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				else if (font.style == 2)
					this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			}

			if (fontColor != null) {
				this.setTextColor(fontColor.getRGB());
			}

			state.release();
		}
	}

	@Override
	public void bindElement(Element2 element) {
		// The element must be stored and given this view before applyStyle reads it; getParent at
		// that moment decides which styling branch runs.
		this.element = element;
		this.element.bindView(this);
		this.initComponent(getContext());
		applyStyle();

	}

	/**
	 * 验证年、月、日是否在允许范围以内
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return 合法返回ture；非法返回false
	 */
	public boolean checkDate(int year, int month, int day) throws ParseException {
		// Both bounds are inclusive, so a day equal to maxdate or mindate passes. A bound not
		// matching the pattern throws ParseException to the caller, and mindate is not parsed once
		// maxdate has already failed.
		Date d = new Date(year - 1900, month, day);

		boolean bMax = false;
		boolean bMin = false;

		if (this.maxdate != null) {
			Date max = (new SimpleDateFormat(this.formation))
					.parse(this.maxdate);
			if (d.after(max))
				bMax = true;
		}

		if (!bMax && this.mindate != null) {
			Date min = (new SimpleDateFormat(this.formation))
					.parse(this.mindate);
			if (min.after(d))
				bMin = true;
		}

		if (bMax || bMin)
			return false;
		else
			return true;
	}

	/**
	 * 清空当前值
	 */
	public void clear() {
		// The attribute is cleared at once, while the text change is posted to the handler and
		// runs after this call returns.
		if (element != null)
			element.setAttribute("value", "");
		handler.post(new DateInputClearTask(this));
	}

	@Override
	public void destoryComponent() {
	}

	@Override
	public Element2 getBindedElement() {
		return this.element;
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
	 * 隐藏日期选择框中的软键盘
	 */
	public void hideDialogInput() {
		// Any exception is swallowed, so a dialog without a focused view, or a failed service
		// lookup, just leaves the keyboard as it is.
		try {
			if (dialog != null) {
				View currentFocus = dialog.getCurrentFocus();
				if (currentFocus != null && currentFocus.getWindowToken() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Calls within 100 ms of the last accepted one are ignored, so a single pick writes the
		// value once.
		long t = System.currentTimeMillis();
		if ((t - curtime) > 100) {
			curtime = t;
			hideDialogInput();
			((HtmlDocument) element.owner).scriptExecutor.hideInput(element);
			try {
				this.setDate(year, month, day);
			} catch (ParseException e) {

				// When a bound cannot be parsed with the pattern, this alert is shown; the text
				// keeps its previous value while year, month and day already hold the picked day.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setMessage(
						ResourceText.getText(R.string.datenotmatch))
						.setTitle(
								ResourceText.getText(R.string.errortip))
						.setPositiveButton(
								ResourceText.getText(R.string.btnOk),
								new DateInputCancelListener(this));
				builder.show();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The call order sets the layers: plain background, nine-patch image, then the EditText
		// text, then the border on top; all use the same radii and shadow.
		ViewBackgroundPainter.drawBackground(this, background, canvas,
				bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas,
				bRadiuss, boxShadow);
		super.onDraw(canvas);
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss,
				boxShadow);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		// onfocus and onblur run before refreshStyle so the reloaded render state reflects the new
		// focus.
		if (focused) {
			if (element != null) {
				element.onfocus();
				refreshStyle();
			}
		} else {
			if (element != null) {
				element.onblur();
				refreshStyle();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// getMode of the EXACTLY constant is EXACTLY, so any size set below is imposed exactly on
		// the EditText.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);

		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		// With no CSS width or height, the incoming size is kept as the real size, without shadow
		// room.
		realWidth = w;
		realHeight = h;

		w += addwidth;
		h += addheight;

		CssRenderState state = null;
		Insets p = null;
		Insets b = null;

		// Parent padding and border are needed only for percentage sizes.
		if ((element != null) && (element.getParentElement() != null)) {
			state = element.getParentElement().getRenderState();
			p = state.getPaddingInsets();
			b = state.getBorder().insets;
		}

		if (width != null) {

			// Unit 2 scales the parent's inner real width by value/100: parent 300 minus margins
			// 10+10, parent padding 5+5 and border 1+1 leaves 268, so 50 gives 134, then shadow
			// room is added.
			if (width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent view = state == null ? null : (UiComponent) element.getParentElement().getView();

				if (state != null)
					w = (int) ((view.getRealWidth() - margin.left
							- margin.right - p.left - p.right - b.left - b.right) * (width.value / 100.0));
				else
					w = (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));
			}

			// Unit 1 takes the value as pixels; any other unit keeps w.
			realWidth = width.unit == 1 ? (width.value) : w;
			realWidth += addwidth;

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}

		// Height follows the same rules with the top and bottom insets.
		if (height != null) {

			if (height.unit == 2) {
				UiComponent view = state == null ? null : (UiComponent) element.getParentElement().getView();

				if (state != null)
					h = (int) ((view.getRealHeight() - margin.top
							- margin.bottom - p.top - p.bottom - b.top - b.bottom) * (height.value / 100.0));
				else
					h = (int) (MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0));
			}

			realHeight = height.unit == 1 ? (height.value) : h;
			realHeight += addheight;

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true for every event, even when disabled, keeps EditText's own touch handling
		// for the caret and keyboard from running.
		if (!disable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_UP:
				// The previously focused element is captured before requestFocus moves focus here,
				// so that element's keyboard is hidden and checkElment on it decides whether the
				// picker opens.
				if (element != null) {
					Element2 lastfocus = element.owner.getLastFocusElement();
					requestFocus();
					requestFocusFromTouch();
					((HtmlDocument) element.owner).scriptExecutor
							.hideInput(lastfocus);
					if (((HtmlDocument) element.owner).scriptExecutor
							.checkElment(lastfocus)) {
						initDialog();
						show();
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			default:
				break;
			}
		}

		return true;
	}

	@Override
	public void releaseResouces() {
		// Only layout and text style fields are cleared; backgrounds, radii and shadow keep their
		// values.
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
		// Clearing element first makes the focus handler and updateComponent, which test it, do
		// nothing from here on.
		this.element = null;
		this.releaseResouces();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void updateComponent() {
		// Both a handler and a bound element are required, otherwise the refresh is skipped; the
		// work runs later on the handler's thread.
		if ((handler != null) && (element != null))
			handler.post(new DateInputRefreshTask(this));
	}
}
