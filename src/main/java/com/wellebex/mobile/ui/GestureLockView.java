/*
 * Runs a nine-dot gesture-pattern view on a page built from elements: element attributes configure
 * it, the element's render state styles it, and touches turn the dots passed over into a
 * digit-string key. onDraw draws the tip text first so that its height is known, then lays out the
 * 3x3 grid once, loads the dot images, and draws the trail and the dots. onTouchEvent marks each
 * dot under the finger; on lift it builds the key and calls onComplete, which either flags a
 * pattern that is too short or runs the element's script handlers. In setting mode a first pattern
 * is stored and a second one must match it. Input stays blocked through isContinue until
 * resumeGesture clears it, and repair schedules a reset task for that after a delay.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.embed.EmbedComponent;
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
import com.wellebex.mobile.tool.BitmapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 手势锁定控件
 */
public class GestureLockView extends View implements EmbedComponent {
	String logTag = "GestureLockView";
	/**
	 * Last finger position, used as the loose end of the trail while a gesture is in progress.
	 */
	int eventX;
	int eventY;
	private Paint paintNormal;// 画笔--正常
	private Paint paintInTouch;//画笔--点击
	private Paint circleCanvasPaint; //外圆画笔
	private Paint tipPaint;//提示圆画笔
	private Paint paintLine;// 画笔--线条
	private Paint paintInnerCircle; //内圆画笔
	private Paint paintInnerCircleII; //内圆画笔-选中
	/**
	 * Cleared on ACTION_UP so that touches are ignored until resumeGesture sets it again.
	 */
	boolean isContinue = true;// 能否继续划动
	/**
	 * Circle numbers (Integer, 0 to 8) in the order they were touched, with no duplicates.
	 * onTouchEvent fills it, and drawLines and the key both read it.
	 */
	List numLine = new ArrayList();// 存放连接的点
	Path path = new Path();// 路径
	/**
	 * Vibrator pattern passed with repeat index -1: wait 50 ms, vibrate 50 ms, play once.
	 */
	private long[] partten = { 50, 50 };
	private Bitmap gesture_dot_selected_Bitmap = null; //手势锁-点--选中
	private Bitmap gesture_dot_unselected_Bitmap = null; //手势锁-点--未选中
	private Vibrator vibrator;
	//正常外圆颜色
	private int OUT_CYCLE_NORMAL = Color.rgb(108, 119, 138);
	//点击--外圆颜色
	private int OUT_CYCLE_ONTOUCH = Color.rgb(21, 54, 103);
	//点击--内圆颜色
	private int INNER_CYCLE_ONTOUCH = Color.rgb(2, 210, 255); 
	//点击--连接颜色
	private int LINE_COLOR = Color.argb(127, 6, 112, 154);
	//点击--连接宽度
	private int LINE_WIDTH = 20;
	//提示文字颜色
	private int TEXT_COLOR = Color.argb(255, 0, 0, 0);
	//提示错误文字颜色
	private int TEXT_ERROR_COLOR = Color.argb(255, 255, 0, 0);
	//错误提示点颜色
	private int ERROR_COLOR = Color.argb(127, 255, 0, 0);
	//是否显示错误提示
	private boolean showError = false;
	//错误消息
	private String errormsg = null;
	//最小有效点
	private int minpwd = 0;
	//手势锁类型
	private String gesLockType;
	//延时恢复时间(毫秒)
	private int timeout = 3000;
	//记录绘制次数
	private int adjustCount = 0;
	/**
	 * Set once the first pattern has been stored in setting mode, so that the next gesture is
	 * treated as the confirmation.
	 */
	private boolean isSetted = false;
	//是否控制错误次数
	private boolean errControl = true;
	//第一次手势密码
	private String keyset;
	//手势密码最大错误次数
	private int maxerr;
	private boolean result;
	/**
	 * Digit string of the last gesture, one character per dot because dot numbers are single
	 * digits. For example, touching 0, 4 and 8 gives "048".
	 */
	private String key;

	/**
	 * Only the latest scheduled reset is kept, because repair cancels the previous Timer before it
	 * creates a new one.
	 */
	private Timer timer;
	/**
	 * Set only by the two-argument constructor. When present, it runs the delayed refresh and the
	 * style updates; otherwise the view posts to itself, or does nothing in updateComponent.
	 */
	private Handler handler;

	/**
	 * Values of tipCount that drawTips maps to a resource string.
	 */
	private static final int ssmm_before = 0; //请输入密码
	private static final int ssmm_paining = 1; //绘制中
	private static final int ssmm_relase_success = 2; //绘制成功,重复确认
	private static final int ssmm_again = 3; //请确认密码
	private static final int ssmm_relase_err_minpwd = 4; //绘制失败
	private static final int ssmm_relase_err_unlikeness = 5; //密码错误
	/**
	 * Small preview grid drawn above the main grid in setting mode. It mirrors the dots touched
	 * during the first entry.
	 */
	private GestureCircle tipCircles[]; //提示圆
	private int tipHeight; //提示高度
	/**
	 * Chosen by onTouchEvent and onComplete; drawTips reads it only in setting mode.
	 */
	int tipCount = 0; //显示的提示类型
	private String tips; //提示内容
	/**
	 * Spacing unit of the tip grid. It stays 0 until calculateCircles first runs, and drawTips
	 * falls back to the same formula while it is 0.
	 */
	private int mapPerSize = 0;
	//手势锁-点-选中-半径
	private int gesture_dot_selected_Bitmap_radius = 0;
	//手势锁-点-未选中-半径
	private int gesture_dot_unselected_Bitmap_radius = 0;
	/**
	 * 样式
	 */
	/** 背景图 */
	protected BackgroundImage background = null;
	/** 九宫格背景图 */
	protected ImageInfo background9 = null;
	/** 外边距 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	/** 内边距 */
	protected Insets padding = null;
	/** 边框风格 */
	protected BorderStyle border = null;
	/** 宽 */
	protected Length width = null;
	/** 高 */
	protected Length height = null;
	/** 字体颜色 */
	protected Color2 fontcolor = null;
	/** 实际宽 */
	protected int realWidth = 0;
	/** 实际高 */
	protected int realHeight = 0;
	/** 是否可见 */
	protected int visibility = 1;
	//宽度增量
	private int addwidth = 0;
	//高度增量
	private int addheight = 0;
	/** 容器元素& 样式 */
	private Element2 element;
	/** 阴影 */
	protected BoxShadow boxShadow = null;
	/** 字体 */
	protected FontStyle font = null;
	/** 字体颜色 */
	protected Color2 fontColor = null;
	/** 水平对齐 */
	protected int align = -1;
	/** 垂直对齐 */
	protected int valign = -1;
	/** 边框圆角 */
	protected float[][] bRadiuss = null;

	// 手势密码圆点数组
	GestureCircle circles[];
	// 圆点起始位置
	private int circlesLeftMargin;
	// 圆点每个元素大小
	private int circlePerSize;
	//是否继续
	boolean isEnabled = true;
	// 属性
	/** 连接线颜色 */
	private static final String ATTRIBUTE_LINECOLOR = "linecolor";
	/** 连接线宽度 */
	private static final String ATTRIBUTE_LINEWIDTH = "linewidth";
	/** 提示文字颜色 */
	private static final String ATTRIBUTE_TEXTCOLOR = "textcolor";
	/** 错误提示文字颜色 */
	private static final String ATTRIBUTE_TEXTERRORCOLOR = "texterrorcolor";
	/** 轨迹方式 */
	private String trailtype;
	/**
	 * Extra vertical offset for dots and trail, scaled by AppConfig.scaleY when drawn. It is read
	 * from the margintop attribute.
	 */
	private int marginTop = 0;

	public GestureLockView(Context context) {
		super(context);
		init(context);
	}
	/**
	 * Supplies the handler used for delayed refreshes and for style updates posted by
	 * updateComponent.
	 */
	public GestureLockView(Context context,Handler handler) {
		super(context);
		this.handler=handler;
		init(context);
	}
	public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * Sets tipHeight, which calculateCircles and the one-time dot shift in onDraw use, so it must
	 * run before them. Each message's baseline is the height of its first character's bounds,
	 * which puts the text at the top edge. In normal mode with no message, only the height is
	 * measured.
	 */
	private void drawText(Canvas canvas) {
		if ("setting".equals(gesLockType)) {
			drawTips(canvas);
		} else {
			//画错误消息
			if (showError && minpwd != 0) {
				Paint paint = new Paint();
				paint.setColor(TEXT_ERROR_COLOR);
				paint.setTextSize(30);
				if (font != null) {
					paint.setTextSize(AppConfig.dip2px(font.size)); //对字体进行缩放
				}
				// Only the minimum-dots error gets this built-in text; the errormsg attribute is
				// drawn separately below when it is non-empty.
				String err = "至少连接" + minpwd + "个点哦，请重试";
				float x = (getWidth() - paint.measureText(err)) / 2;
				Rect rect = new Rect();
				paint.getTextBounds(err, 0, 1, rect);
				float y = rect.height();
				canvas.drawText(err, x, y, paint);
				tipHeight = (int) y;
			}
			//画错误消息
			if (errormsg != null && errormsg.length() > 0) {
				Paint paint = new Paint();
				paint.setColor(TEXT_ERROR_COLOR);
				paint.setTextSize(30);
				if (font != null) {
					paint.setTextSize(AppConfig.dip2px(font.size)); //对字体进行缩放
				}
				float x = (getWidth() - paint.measureText(errormsg)) / 2;
				Rect rect = new Rect();
				paint.getTextBounds(errormsg, 0, 1, rect);
				float y = rect.height();
				canvas.drawText(errormsg, x, y, paint);
				tipHeight = (int) y;
			}
			// Runs only while tipHeight is still 0, so the measured height stays stable after the
			// first frame.
			if (tipHeight == 0 && "normal".equals(gesLockType)) {
				Paint paint = new Paint();
				Rect rect = new Rect();
				paint.setTextSize(30);
				if (font != null) {
					paint.setTextSize(AppConfig.dip2px(font.size)); //对字体进行缩放
				}
				paint.getTextBounds("字体", 0, 1, rect);
				float y = rect.height();
				tipHeight = (int) y;
			}
		}
	}

	/**
	 * 绘制手势密码提示信息
	 * @param canvas 图形对象
	 */
	private void drawTips(Canvas canvas) {
		// Default size is 25 px; a font from the render state overrides it after dip conversion.
		Paint paint = new Paint();
		paint.setColor(TEXT_COLOR);
		paint.setTextSize(25);
		if (font != null) {
			paint.setTextSize(AppConfig.dip2px(font.size)); //对字体进行缩放
		}
		switch (tipCount) {
		case ssmm_relase_success:
			tips = getResources().getString(R.string.ssmm_relase_success);
			break;
		case ssmm_relase_err_minpwd:
			tips = getResources().getString(R.string.ssmm_relase_err_minpwd);
			// The resource text carries a %minpwd placeholder that is replaced by the configured
			// minimum.
			tips = tips.replace("%minpwd", minpwd + "");
			break;
		case ssmm_relase_err_unlikeness:
			tips = getResources().getString(R.string.ssmm_relase_err_unlikeness);
			break;
		case ssmm_again:
			tips = getResources().getString(R.string.ssmm_again);
			break;
		case ssmm_paining:
			tips = getResources().getString(R.string.ssmm_paining);
			break;
		case ssmm_before:
			tips = getResources().getString(R.string.ssmm_before);
			tips = tips.replace("%minpwd", minpwd + "");
			break;
		}
		// Centered horizontally. If tipCount holds none of the handled values, tips keeps its
		// previous text.
		float x = (getWidth() - paint.measureText(tips)) / 2;
		Rect rect = new Rect();
		paint.getTextBounds(tips, 0, 1, rect);
		float y = rect.height();
		tipHeight = (int) y;
		// Places the text below the tip grid, which is 6 spacing units tall. For example, with a
		// text height of 25 and mapPerSize 15, y = 25*2 + 15*6 = 140.
		if (mapPerSize == 0) {
			int circlePerSize = getWidth() / 6 / 2 / 6 * 3 / 2;
			y = y * 2 + circlePerSize * 6;
			canvas.drawText(tips, x, y, paint);
		} else {
			y = y * 2 + mapPerSize * 6;
			canvas.drawText(tips, x, y, paint);
		}
	}

	/**
	 * Creates the paints once. The line paint gets its stroke width later, in applyStyle, from
	 * LINE_WIDTH.
	 */
	private void init(Context context) {
		if (Build.VERSION.SDK_INT >= 11) {
			// 软件着色解决硬件着色的兼容问题
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		paintNormal = new Paint();
		paintNormal.setAntiAlias(true);
		paintNormal.setStrokeWidth(3);
		paintNormal.setStyle(Paint.Style.STROKE);
		paintInTouch = new Paint();
		paintInTouch.setAntiAlias(true);
		paintInTouch.setStrokeWidth(3);
		paintInTouch.setStyle(Paint.Style.STROKE);
		paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setStyle(Paint.Style.STROKE);
		paintInnerCircle = new Paint(); //内圆画笔
		paintInnerCircle.setAntiAlias(true);
		paintInnerCircle.setStrokeWidth(3);
		paintInnerCircle.setStyle(Paint.Style.FILL);
		paintInnerCircleII = new Paint(); //内圆画笔-选中
		paintInnerCircleII.setAntiAlias(true);
		paintInnerCircleII.setStrokeWidth(9);
		paintInnerCircleII.setStyle(Paint.Style.FILL);
		tipPaint = new Paint();
		tipPaint.setAntiAlias(true);
		tipPaint.setStyle(Paint.Style.FILL);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Lets the next gesture in after a finished one and drops the error mark.
	 */
	void resumeGesture() {
		isContinue = true;
		showError = false;
	}

	/**
	 * In setting mode the tip asks again for the pattern, or for its confirmation once the first
	 * one is stored.
	 */
	void resetTip() {
		if ("setting".equals(gesLockType)) {
			tipCount = isSetted ? ssmm_again : ssmm_before;
		}
	}

	/**
	 * Cancelling the old Timer also drops its pending task, so a burst of gestures leaves one
	 * reset, fired millis after the most recent one.
	 */
	private void repair(int millis) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new GestureLockResetTask(this), millis);
	}

	/**
	 * Attribute values that fail to parse leave the previous color or width in place. The paint's
	 * stroke width is applied afterwards, so a linewidth attribute takes effect here.
	 */
	@Override
	public void applyStyle() {
		// 属性设置
		if (element != null) {
			String linecolor = element.getAttribute(ATTRIBUTE_LINECOLOR);
			if (!TextUtils.isEmpty(linecolor)) {
				try {
					LINE_COLOR = Color.parseColor(linecolor);
				} catch (IllegalArgumentException e) {
				}
			}
			String linewidth = element.getAttribute(ATTRIBUTE_LINEWIDTH);
			if (!TextUtils.isEmpty(linewidth)) {
				try {
					LINE_WIDTH = Integer.parseInt(linewidth);
				} catch (NumberFormatException e) {
				}
			}
			String textcolor = element.getAttribute(ATTRIBUTE_TEXTCOLOR);
			if (!TextUtils.isEmpty(textcolor)) {
				try {
					TEXT_COLOR = Color.parseColor(textcolor);
				} catch (IllegalArgumentException e) {
				}
			}
			String texterrorcolor = element.getAttribute(ATTRIBUTE_TEXTERRORCOLOR);
			if (!TextUtils.isEmpty(texterrorcolor)) {
				try {
					TEXT_ERROR_COLOR = Color.parseColor(texterrorcolor);
				} catch (IllegalArgumentException e) {
				}
			}
			paintLine.setStrokeWidth(LINE_WIDTH);
			// 刷新样式
			element.refreshRenderState();
			// Inside a FrameLayout only the padding is set. Otherwise the view gets TableLayout
			// parameters that also carry alignment gravity and margins.
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState renderstate = element.getRenderState();
				// 可见性
				visibility = renderstate.getVisibility();
				// 宽
				width = renderstate.getWidth();
				// 高
				height = renderstate.getHeight();
				// 字体
				font = renderstate.getFont();
				fontColor = renderstate.getColor();
				// 背景图
				background = renderstate.getBackground();
				// 9宫背景图
				background9 = renderstate.getBackground9();
				// 边框风格
				border = renderstate.getBorder();
				// 内边距
				padding = renderstate.getPaddingInsets();
				// 边框半径
				bRadiuss = renderstate.getBorderRadius();
				boxShadow = renderstate.getBoxShadow();
				// 应用可见性样式
				if (visibility == 1) {
					setVisibility(VISIBLE);
				} else {
					setVisibility(GONE);
				}
				addwidth = 0;
				addheight = 0;
				int l = 0, t = 0, r = 0, b = 0;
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
				// Grows the padding on the side the shadow falls. For example, a radius of 8 gives
				// half-radius 4; offsetY 2 adds round(6) = 6 at the bottom and offsetX -3 adds
				// round(7) = 7 at the left, so addwidth = 7 and addheight = 6. onMeasure adds
				// these to the size.
				if (boxShadow != null) {
					float shadowr = boxShadow.getRadius() / 2f;
					if (shadowr > 0f) {
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();

						int l1 = 0, t1 = 0, r1 = 0, b1 = 0;
						if (y > 0f) {
							if (shadowr + y > 0) {
								b1 = Math.round(shadowr + y);
							}
						} else if (y != 0f) {
							if (shadowr - y > 0) {
								t1 = Math.round(shadowr - y);
							}
						}
						if (x > 0f) {
							if (shadowr + x > 0) {
								r1 = Math.round(shadowr + x);
							}
						} else if (x != 0f) {
							if (shadowr - x > 0) {
								l1 = Math.round(shadowr - x);
							}
						}
						addwidth = l1 + r1;
						addheight = t1 + b1;
						l += l1;
						t += t1;
						r += r1;
						b += b1;
					}
				}
				// 应用内补边样式
				setPadding(l, t, r, b);
				renderstate.release();
			} else {
				// This same params object is kept and changed below for gravity and margins after
				// it has been set on the view.
				TableLayout.LayoutParams layoutparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(layoutparams);
				// 修改样式
				RenderState renderstate = element.getRenderState();
				// 可见性
				visibility = renderstate.getVisibility();
				// 水平对齐
				align = renderstate.getAlign();
				// 垂直对齐
				valign = renderstate.getVAlign();
				// 宽
				width = renderstate.getWidth();
				// 高
				height = renderstate.getHeight();
				// 内补边
				padding = renderstate.getPaddingInsets();
				// 外补边
				margin = renderstate.getMarginInsets();
				// 字体
				font = renderstate.getFont();
				fontColor = renderstate.getColor();
				// 背景图
				background = renderstate.getBackground();
				// 9宫背景图
				background9 = renderstate.getBackground9();
				// 边框风格
				border = renderstate.getBorder();
				boxShadow = renderstate.getBoxShadow();

				// 应用可见性样式
				if (visibility == 1) {
					setVisibility(VISIBLE);
				} else {
					setVisibility(GONE);
				}
				// 应用水平对齐样式
				int gravity = layoutparams.gravity;
				// Values 0, 1 and 2 choose left, center or right. Each keeps the vertical bits so
				// that the vertical alignment below can combine with it.
				if (align == 0) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
				} else if (align == 1) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
				}
				// 应用垂直对齐样式
				if (valign == 0) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.TOP;
				} else if (valign == 1) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.BOTTOM;
				}
				layoutparams.gravity = gravity;
				addwidth = 0;
				addheight = 0;
				int l = 0, t = 0, r = 0, b = 0;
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
				if (boxShadow != null) {
					float shadowr = boxShadow.getRadius() / 2f;
					if (shadowr > 0f) {
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();

						int l1 = 0, t1 = 0, r1 = 0, b1 = 0;
						if (y > 0f) {
							if (shadowr + y > 0) {
								b1 = Math.round(shadowr + y);
							}
						} else if (y != 0f) {
							if (shadowr - y > 0) {
								t1 = Math.round(shadowr - y);
							}
						}
						if (x > 0f) {
							if (shadowr + x > 0) {
								r1 = Math.round(shadowr + x);
							}
						} else if (x != 0f) {
							if (shadowr - x > 0) {
								l1 = Math.round(shadowr - x);
							}
						}
						addwidth = l1 + r1;
						addheight = t1 + b1;
						l += l1;
						t += t1;
						r += r1;
						b += b1;
					}
				}
				// 应用内补边样式
				setPadding(l, t, r, b);
				// 应用外补边样式
				if (margin != null) {
					layoutparams.leftMargin = margin.left;
					layoutparams.topMargin = margin.top;
					layoutparams.rightMargin = margin.right;
					layoutparams.bottomMargin = margin.bottom;
				}
				renderstate.release();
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
	 * 初始化圆
	 */
	public void calculateCircles() {
		// Worked with w = 720, h = 1200 and tipHeight 30: the tip-grid height is 720/6/2/6*3/2*6 =
		// 90 (integer steps), so rh = 1200 - 90 - 90 = 1020. That is not less than w, so the
		// margin is 0 and circleSize = 120, which puts centers at 120, 360 and 600 with radius 72.
		int h = getHeight();
		int w = getWidth();
		int rh = h - tipHeight * 3 - w / 6 / 2 / 6 * 3 / 2 * 6;
		if (rh < w) {
			circlesLeftMargin = (w - rh) / 2;
		} else {
			circlesLeftMargin = 0;
		}
		// Built only once, so later size changes do not move the dots. Nothing is built while the
		// width still yields a size of 0, and later calls retry.
		if (circles == null) {
			int circleSize = (w - circlesLeftMargin * 2) / 6;
			if (circleSize > 0) {
				circles = new GestureCircle[9];
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						GestureCircle circle = new GestureCircle(this);
						circle.setOx(circlesLeftMargin + (j * 2 + 1) * circleSize);
						circle.setOy((i * 2 + 1) * circleSize);
						circle.setNum(i * 3 + j);
						circle.setR(circleSize * 0.6F);
						circles[i * 3 + j] = circle;
					}
				}
			}
		}
		if (tipCircles == null) {
			// For w = 720 this gives 15: the tip centers sit at x = 330, 360 and 390 and y = 15,
			// 45 and 75, with radius 9.
			int circlePerSize = w / 6 / 2 / 6 * 3 / 2;
			mapPerSize = circlePerSize;
			if (circlePerSize > 0) {
				tipCircles = new GestureCircle[9];
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						GestureCircle circle = new GestureCircle(this);
						circle.setOx(w / 2 - (1 - j) * 2 * circlePerSize);
						circle.setOy((i * 2 + 1) * circlePerSize);
						circle.setNum(i * 3 + j);
						circle.setR(circlePerSize * 0.6F);
						tipCircles[i * 3 + j] = circle;
					}
				}
			}
		}
	}

	@Override
	public void destoryComponent() {
	}

	/**
	 * 画连接线
	 * @param canvas 画图
	 */
	public void drawLines(Canvas canvas) {
		// Joins the touched centers in order. While the finger is down the path ends at the
		// finger; after lift it ends on the last center. The vertical marginTop offset matches the
		// one used for the dot bitmaps.
		path.reset();
		if (numLine != null && numLine.size() > 0) {
			for (int i = 0; i < numLine.size(); i++) {
				int num = (Integer) numLine.get(i);
				float ox = circles[num].getOx();
				float oy = circles[num].getOy() + marginTop * AppConfig.scaleY;
				if (i == 0) {
					path.moveTo(ox, oy);
				} else {
					path.lineTo(ox, oy);
				}
			}
			if (isContinue) {
				path.lineTo(eventX, eventY);
			} else {
				int num = (Integer) numLine.get(numLine.size() - 1);
				float ox = circles[num].getOx();
				float oy = circles[num].getOy() + marginTop * AppConfig.scaleY;
				path.lineTo(ox, oy);
			}
		}
		canvas.drawPath(path, paintLine);
	}

	@Override
	public Element2 getBindedElement() {
		return element;
	}

	@Override
	public ArrayList getEmbedParams() {
		return null;
	}
	public String getKey() {
		return this.key;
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
	 * 初始化UI组件
	 */
	@Override
	public void initComponent(Context context) {
		//最小有效点
		try {
			if (element.getAttribute("minpwd") != null)
				minpwd = Integer.parseInt(element.getAttribute("minpwd"));
		} catch (Exception ex) {
		}
		//手势密码最大错误次数		
		try {
			if (element.getAttribute("maxerr") != null)
				maxerr = Integer.parseInt(element.getAttribute("maxerr"));
		} catch (Exception ex) {
		}
		//手势锁超时时间
		try {
			if (element.getAttribute("timeout") != null)
				timeout = (int) (Double.parseDouble(element.getAttribute("timeout")) * 1000);
		} catch (Exception ex) {
		}
		if (element.getAttribute("gesLockType") != null) {
			if ("setting".equals(element.getAttribute("gesLockType"))) {
				gesLockType = "setting";
			} else {
				gesLockType = "normal";
			}
		}
		// Defaults to an empty string, which drawText treats as no message.
		errormsg = element.getAttribute("errormsg") == null ? ""
			: element.getAttribute("errormsg");

		// Capped at 10. A value of 0 or less, including a missing attribute, turns off mismatch
		// counting.
		maxerr = maxerr > 10 ? 10 : maxerr;
		if(maxerr<=0)
			errControl=false;
		try {
			if (element.getAttribute("margintop") != null) {
				marginTop = Integer.parseInt(element.getAttribute("margintop"));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 手势绘制完成后的处理.
	 */
	public void onComplete() {
			// The reset delay is the configured timeout in setting mode and a fixed 500 ms
			// otherwise.
			int t=0;
			if("setting".equals(gesLockType)){
				t=(int)timeout;
			}else{
				t=500;
			}
			// A key has one character per dot, so with minpwd 4 a key of "012" (3 dots) fails here
			// and only the error state is set; no script runs.
			if(key!=null&&minpwd>key.length()){
				showError = true;
				tipCount = ssmm_relase_err_minpwd;
				if ("setting".equals(gesLockType)) { //设置手势锁
					for (int i = 0; i < tipCircles.length; i++) {
						tipCircles[i].setInTouch(false);
					}
				}
				repair(t);//延时恢复其他绘制
			}
			else{
				showError = false;
				if (element != null) {
					String evt = null;
					if ("setting".equals(gesLockType)) { //设置手势锁
						// The first entry is stored and a refresh is posted after t milliseconds.
						// The tip shows the success text until then.
						if (!isSetted) { //设置手势锁
							keyset = key;
							tipCount = ssmm_relase_success;
							isSetted = true; //第一次设置完毕
							//进入下一步确认手势密码
							postInvalidate();
							if (handler != null) {
								handler.postDelayed(new GestureLockRefreshRunnable(this),t);
							} else {
								postDelayed(new GestureLockRefreshRunnable(this),t);
							}
						} else { //确认手势锁
							if (!key.equals(keyset)) { //两次不一致
								// Compares before decrementing, so with maxerr 3 the first three
								// mismatches see 3, 2 and 1, and only the fourth runs errcomplete.
								// The count keeps falling after that.
								if (errControl && maxerr-- <= 0) {
									evt = element.getAttribute("errcomplete"); //即两次不一致
									if (evt != null) {
										HtmlDocument htmlDocument = (HtmlDocument) element.owner;
										htmlDocument.scriptExecutor.execute(element, evt);
									}
								}
								tipCount = ssmm_relase_err_unlikeness; //密码不匹配
							} else {
								evt = element.getAttribute("oncomplete"); //两次密码一致
								if (evt != null) {
									HtmlDocument htmlDocument = (HtmlDocument) element.owner;
									htmlDocument.scriptExecutor.execute(element, evt);
								}
							}
						}
					} else { //使用手势锁
						evt = element.getAttribute("oncomplete");
						if (evt != null) {
							HtmlDocument htmlDocument = (HtmlDocument) element.owner;
							htmlDocument.scriptExecutor.execute(element, evt);
						}
					}
				}
				// Every accepted gesture schedules the reset, including mismatches and completed
				// confirmations.
				repair(t);
			}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing text first sets tipHeight before calculateCircles and the dot shift below use
		// it.
		drawText(canvas); //先绘制文字
		calculateCircles();
		circlePerSize = (getWidth() - circlesLeftMargin * 2) / 6;
		// Target size for drawable-converted dot images: 1.6 times the spacing unit, for example
		// 192 px when circlePerSize is 120. Images decoded directly keep their own size.
		int bitmapSize = (int) (circlePerSize * 0.8f * 2);

		// "all" draws the trail and the selected dot image, "line" draws only the trail, and
		// "point" draws only the selected image. Any other value draws neither, so every dot uses
		// the unselected image.
		trailtype = element.getAttribute("trailtype");
		if (trailtype == null || "".equals(trailtype)) {
			trailtype = "all";
		}

		if (gesture_dot_selected_Bitmap == null
			|| gesture_dot_selected_Bitmap.isRecycled()) { //手势锁-点-选中
			gesture_dot_selected_Bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.gesture_dot_selected);

			// BitmapFactory returns null when the resource cannot be decoded as a bitmap, so the
			// drawable is rendered and resized instead.
			if (gesture_dot_selected_Bitmap == null) {
				gesture_dot_selected_Bitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(
						R.drawable.gesture_dot_selected));
				gesture_dot_selected_Bitmap = BitmapUtil.getResizedBitmap(gesture_dot_selected_Bitmap, bitmapSize,
						bitmapSize);
			}
			// Half the image height, used to center the bitmap on the circle center.
			gesture_dot_selected_Bitmap_radius = gesture_dot_selected_Bitmap.getHeight() / 2;
		}
		if (gesture_dot_unselected_Bitmap == null
			|| gesture_dot_unselected_Bitmap.isRecycled()) {
			gesture_dot_unselected_Bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.gesture_dot_unselected);
			if (gesture_dot_unselected_Bitmap == null) {
				gesture_dot_unselected_Bitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(
						R.drawable.gesture_dot_unselected));
				gesture_dot_unselected_Bitmap = BitmapUtil.getResizedBitmap(gesture_dot_unselected_Bitmap, bitmapSize,
						bitmapSize);
				
			}
			gesture_dot_unselected_Bitmap_radius = gesture_dot_unselected_Bitmap.getHeight() / 2;
		}
		//画线段
		if ("all".equals(trailtype) || "line".equals(trailtype)){
			drawLines(canvas);
		}

		if ("setting".equals(gesLockType)) { //设置手势锁
			//绘制提示圈
			for(int i=0;i<tipCircles.length;i++){
				if(tipCircles[i].isInTouch()){
					tipPaint.setColor(Color.rgb(0x33, 0x9e, 0xe2));
				}else{
					tipPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
				}
				canvas.drawCircle(tipCircles[i].getOx(), tipCircles[i].getOy(), tipCircles[i].getR(), tipPaint);
			}
		}
		//绘制滑动点
		for (int i = 0; i < circles.length; i++) {
			// Paint colors change only while input is open, so after lift they keep their last
			// values.
			if (isContinue) {
				if (circles[i].isInTouch()) {
					paintInTouch.setColor(getResources().getColor(R.color.circleoutblue));
					paintLine.setColor(LINE_COLOR);
					paintInnerCircle.setColor(getResources().getColor(R.color.circleinnerblue));
					paintInnerCircleII.setColor(getResources().getColor(R.color.share_text));
				} else {
					paintNormal.setColor(OUT_CYCLE_NORMAL);
					paintLine.setColor(LINE_COLOR);
					paintInnerCircle.setColor(INNER_CYCLE_ONTOUCH);
				}
			}
			// Runs only on the first frame, because adjustCount rises after each draw. It moves
			// the grid once below the text, and in setting mode also below the tip grid. For
			// example, tipHeight 30 and mapPerSize 15 shift it by 90 + 90 = 180.
			if(adjustCount<=0&&"setting".equals(gesLockType)){
				circles[i].setOy(circles[i].getOy()+tipHeight*3+mapPerSize*6);
			}
			if(adjustCount<=0&&"normal".equals(gesLockType)){
				circles[i].setOy(circles[i].getOy()+tipHeight*3);
			}
			if (circles[i].isInTouch()) {
				if ("all".equals(trailtype) || "point".equals(trailtype)) {
					canvas.drawBitmap(gesture_dot_selected_Bitmap, circles[i].getOx()
							- gesture_dot_selected_Bitmap_radius,
								circles[i].getOy() - gesture_dot_selected_Bitmap_radius
										+ marginTop * AppConfig.scaleY, null);
				} else {
					canvas.drawBitmap(gesture_dot_unselected_Bitmap, circles[i].getOx()
							- gesture_dot_unselected_Bitmap_radius,
								circles[i].getOy() - gesture_dot_unselected_Bitmap_radius
										+ marginTop * AppConfig.scaleY, null);
				}
			} else {
				canvas.drawBitmap(gesture_dot_unselected_Bitmap, circles[i].getOx()
						- gesture_dot_unselected_Bitmap_radius,
							circles[i].getOy() - gesture_dot_unselected_Bitmap_radius
									+ marginTop * AppConfig.scaleY, circleCanvasPaint);
			}
		}
		adjustCount++;
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Without width or height styles, the incoming spec sizes are reported and passed through.
		realWidth = widthSize;
		realHeight = heightSize;
		int w = widthSize + addwidth;
		int h = heightSize + addheight;
		CssRenderState parentState;
		Insets parentPadding;
		Insets parentBorder;
		if (element != null && element.getParentElement() != null) {
			parentState = element.getParentElement().getRenderState();
			parentPadding = parentState.getPaddingInsets();
			parentBorder = parentState.getBorder().insets;
		} else {
			parentState = null;
			parentPadding = null;
			parentBorder = null;
		}
		if (width != null) {
			// 百分比宽度
			if (width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent view = parentState == null ? null : (UiComponent) element.getParentElement().getView();
				w = parentState != null
						? (int) ((view.getRealWidth() - margin.left - margin.right - parentPadding.left - parentPadding.right
						- parentBorder.left - parentBorder.right) * (width.value / 100.0))
						: (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));
			}
			// Unit 1 uses the style value directly. In both branches the shadow increment is
			// added, and the spec is rebuilt with that size.
			realWidth = (width.unit == 1 ? width.value : w) + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}
		if (height != null) {
			// 百分比高度
			if (height.unit == 2) {
				UiComponent view = parentState == null ? null : (UiComponent) element.getParentElement().getView();
				h = parentState != null
						? (int) ((view.getRealHeight() - margin.top - margin.bottom - parentPadding.top - parentPadding.bottom
						- parentBorder.top - parentBorder.bottom) * (height.value / 100.0))
						: (int) (MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0));
			}
			realHeight = (height.unit == 1 ? height.value : h) + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even while blocked, so the view keeps receiving the event stream for the
		// gesture.
		if(isContinue){
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					eventX = (int) event.getX();
					eventY = (int) event.getY();
					// Every event inside a circle vibrates, including re-entry into a dot already
					// counted; numLine.contains keeps each number only once. Tip circles mirror
					// the touch only before the first pattern is stored.
					for (int i = 0; i < circles.length; i++) {
						if (circles[i].isPointIn(eventX, eventY)) {
							tipCount = ssmm_paining;
							circles[i].setInTouch(true);
							if(!isSetted)
								tipCircles[i].setInTouch(true);
							vibrator.vibrate(partten, -1);
							if (!numLine.contains(circles[i].getNum())) {
								// 将经过的圆心编号放入集合
								numLine.add(circles[i].getNum());
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Blocks further input until resumeGesture. The key is built from numLine in
					// touch order before onComplete checks it.
					isContinue = false;
					// 抬起后获取到存放号码的集合
					StringBuffer sb = new StringBuffer();
					for(int i=0;i<numLine.size();i++){
						sb.append(numLine.get(i));
					}
					key = sb.toString();
					onComplete(); //完成绘制
					break;
			}
			invalidate();// 刷新view
		}
		return true;
	}

	@Override
	public void releaseResouces() {
		// Clearing width and height makes onMeasure fall back to the incoming spec sizes.
		element = null;
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public void unbindElement() {
		releaseResouces();
	}

	@Override
	public void updateComponent() {
		// Does nothing without a handler, so instances made by the other constructors never
		// restyle here.
		if (element != null) {
			if (handler != null) {
				handler.post(new GestureLockStyleRunnable(this));
			}
		}
	}
}
