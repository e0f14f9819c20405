/*
 * Draws a minimal line chart of the bound element's child values as an embedded Android view: a
 * polyline with no point markers, the first and last date labels, dashed horizontal grid lines and
 * one value label at the last point. Binding runs initComponent, which fills index-aligned lists
 * of dates, values, value strings and four Y labels. applyStyle then copies visibility and the
 * width and height lengths from the render state. onMeasure turns those lengths into pixel sizes,
 * while onDraw lays out against the view's actual getWidth and getHeight. unbindElement clears the
 * shared lists so each rebind starts from empty.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.embed.EmbedComponent;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.AppConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * 曲线图
 */
public class Diagram2 extends View implements EmbedComponent {

	private final boolean DEBUG = true;
	private final String TAG = "Diagram";
	private final int X_OFFSET = 30;
	private final int Y_OFFSET = 50;
	protected Element2 element;
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected int visibility = 1;
	private int xPoint = 0; // 原点X 坐标
	private int yPoint = 0; // 原点Y 坐标
	private int xScale = 0; // X 刻度间隔
	private int yScale = 0; // Y 刻度间隔
	/**
	 * One Y grid step in value units, a third of maxValue minus minValue; zero when all values are
	 * equal or there are none.
	 */
	private double valueScale = 0; // Y 轴刻度间隔 真实数值
	private double maxValue = 0;
	private double minValue = 0;
	/**
	 * Date labels; values are paired with them by index.
	 */
	private java.util.List dateList = new ArrayList();
	/**
	 * Four formatted Y labels from minValue up to maxValue.
	 */
	private java.util.List standardValueList = new ArrayList();
	/**
	 * Parsed values, index-aligned with dataStringList, whose raw text labels the last point.
	 */
	private java.util.List dataList = new ArrayList();
	private java.util.List dataStringList = new ArrayList();
	private Handler handler;

	public Diagram2(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	/**
	 * 内部方法，根据Y值计算Y坐标
	 */
	private int YCoord(double yValue) {
		// Places minValue on the axis and maxValue three grid steps up. Example: yPoint 300,
		// yScale 75, minValue 1.5, valueScale 6.4/3 and value 7.9 give 300 -
		// 6.4*100/(6.4/3)*75/100 = 75. -999 stays only if the computation throws, and onDraw skips
		// segments on that value.
		int yCoord = -999;
		try {
			yCoord = valueScale == 0 ? yPoint
					: (int) (yPoint - (yValue - minValue) * 100 / valueScale * yScale / 100);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}

		return yCoord;
	}

	@Override
	public void applyStyle() {
		// Nothing happens without a bound element. Width and height are copied before the render
		// state is released, and onMeasure reads them.
		if (element != null) {
			element.refreshRenderState(); // refresh style
			RenderState renderState = element.getRenderState();
			visibility = renderState.getVisibility();
			width = renderState.getWidth();
			height = renderState.getHeight();
			// Visibility 1 shows the view; anything else hides it with GONE.
			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
			renderState.release();
			renderState = null;
		}
	}

	@Override
	public void bindElement(Element2 element) {
		// Clearing first matters because initComponent appends. Init, style and onload follow in
		// that order, so the load handler sees a ready view.
		unbindElement();
		this.element = element;
		this.element.bindView(this);
		
		// init data from element
		this.initComponent(getContext());

		// after init, apply current style
		this.applyStyle();

		// after apply style, trigger onLoad event
		this.element.onload();
	}

	@Override
	public void destoryComponent() {
	}

	@Override
	public Element2 getBindedElement() {
		return element;
	}

	@Override
	public ArrayList getEmbedParams() {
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

	@Override
	public void initComponent(Context context) {
		// A missing or unparsable type attribute leaves type at 0.
		String typeString = element.getAttribute("type");
		java.util.List children = element.getChildNodes();
		int dataLength = children.size();
		
		int type = 0;
		try {
			type = Integer.parseInt(typeString);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}

		if (type == 0) {
			// type = 0 时，取最近7天数据
			for (int i = 6; i >= 0; i--) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, -i);
				dateList.add((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE));
			}
		} else {
			// type != 0 时，取子元素的 date 属性
			// 数据与元素, index 对应，可获取元素, 再获取属性值,
			for (int i = 0; i < dataLength; i++) {
				String dateString = ((Element2) children.get(i)).getAttribute("date");
				if (dateString == null) {
					dateString = "";
				}
				// The year and month markers become '-' and the day marker is removed, then
				// everything up to the first '-' is cut, so Y年M月D日 and Y-M-D both end as M-D. A
				// null date becomes an empty label.
				if (dateString.contains("年")) {
					dateString = dateString.replace("年", "-");
				}
				if (dateString.contains("月")) {
					dateString = dateString.replace("月", "-");
				}
				if (dateString.contains("日")) {
					dateString = dateString.replace("日", "");
				}
				if (dateString.indexOf("-") != -1) {
					dateString = dateString.substring((dateString.indexOf("-") + 1));
				}
				
				dateList.add(dateString);
			}

		}
		
		//获取数值
		for (int i = 0; i < dataLength; i++) {
			try {
				// If the value is missing or non-numeric, neither add runs, and the catch appends
				// 0 and "0" so both lists stay aligned.
				dataList.add(Double.valueOf(((Element2) children.get(i)).getAttribute("value")));
				dataStringList.add(((Element2) children.get(i)).getAttribute("value"));
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
				dataList.add(Double.valueOf(0));
				dataStringList.add("0");
			}
		}
		
		//计算Y轴标准刻度
		DecimalFormat df = new DecimalFormat("0.000");
		// 最大值上取整、最小值取一半后下取整到1位小数，再将区间三等分
		maxValue = dataList.isEmpty() ? 0 : Math.ceil((Double) Collections.max(dataList) * 10) / 10;
		// The minimum is halved before flooring. Example: values 3.14 and 7.82 give maxValue 7.9,
		// minValue floor(15.7)/10 = 1.5 and valueScale about 2.133, so the labels are 1.500,
		// 3.633, 5.767 and 7.900, and the lowest point sits above the axis. With no children every
		// label is 0.000.
		minValue = dataList.isEmpty() ? 0 : Math.floor((Double) Collections.min(dataList) * 10 / 2) / 10;
		valueScale = (maxValue - minValue) / 3;
		for (int i = 0; i < 3; i++) {
			standardValueList.add(df.format(minValue + i * valueScale));
		}
		standardValueList.add(df.format(maxValue));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setTextSize(12 * AppConfig.density);
		paint.setAlpha(125);

		Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint2.setAntiAlias(true);
		paint2.setTextSize(12 * AppConfig.density);
		paint2.setStrokeWidth(2);
		paint2.setColor(Color.GRAY);
		// Round caps and joins let the 5 px segments meet smoothly at each shared point.
		paint2.setStrokeCap(Paint.Cap.ROUND);
		paint2.setStrokeJoin(Paint.Join.ROUND);
		paint2.setAlpha(125);

		// 画布宽度，Y轴标度最大值的宽度与画布宽度之差，就是X轴长度
		int xLength = (int) (getWidth() - paint.measureText(standardValueList.get(
				standardValueList.size() - 1).toString())
				* AppConfig.scaleX);
		// Sizes come from the laid-out view, not from the width and height lengths. Y_OFFSET
		// scaled by scaleY leaves room under the axis for the date labels.
		int yLength = (int) (getHeight() - Y_OFFSET * AppConfig.scaleY);
		// With no dates there is nothing to draw.
		if (dateList.isEmpty()) {
			return;
		}
		// Integer division, e.g. 600 px over 7 dates gives 85 px columns. yScale gives four rows,
		// one per Y label.
		xScale = xLength / dateList.size();
		yScale = yLength / standardValueList.size();
		// The origin sits right of the top Y label plus 10 px, at the bottom row.
		xPoint = (int) (paint.measureText((String) standardValueList.get(standardValueList.size() - 1))
				+ 10 * AppConfig.scaleX);
		yPoint = yLength;
		canvas.drawLine(xPoint, yPoint - yLength, xPoint, yPoint, paint);// 画Y轴
		// For positive yScale this draws the four labels at rows 0..3, each right-aligned 5 px
		// left of the axis.
		for (int i = 0; (i + 1) * yScale <= yLength; i++) { // 画Y轴与Y轴刻度
			try {
				canvas.drawText((String) standardValueList.get(i), xPoint
						- paint.measureText((String) standardValueList.get(i)) - 5
						* AppConfig.scaleX, yPoint - yScale * i + 5, paint2);
			} catch (Exception e) {
			}
		}

		canvas.drawLine(xPoint, yPoint, xPoint + xLength, yPoint, paint);// 画X轴
		for (int i = 0; (i + 1) * xScale <= xLength; i++) { // 画X轴刻度，只画首尾
			// Only index 0 and the last date are labelled, e.g. indices 0 and 6 for seven dates.
			// Each is shifted left by a quarter of its width and placed dip2px(12) below the axis.
			if (i == 0 || i == dateList.size() - 1) {
			canvas.drawText((String) dateList.get(i), xPoint + xScale * i
					- paint.measureText((String) dateList.get(i)) / 4
					* AppConfig.scaleX, yPoint + AppConfig.dip2px(12), paint2);
			}
		}

		paint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
		// Dashed lines one to four rows up, running one column past the X axis end.
		for (int i = 1; (i - 1) * yScale < yLength; i++) { // Y轴网格线
			canvas.drawLine(xPoint, yPoint - yScale * i, xPoint + xLength + xScale, yPoint
					- yScale * i, paint);
		}
		
		// 画线
		paint2.setAlpha(255);
		// i runs one past the last date. Missing values throw on get and are skipped by the catch.
		for (int i = 0; i * xScale <= xLength; i++) {
			try {
				paint2.setColor(Color.parseColor("#c52354"));
				paint2.setStrokeWidth(5);
				if (i > 0) {
					// Joins the previous point to this one unless either YCoord returned -999.
					if (YCoord((Double)dataList.get(i-1)) != -999 && YCoord((Double)dataList.get(i)) != -999) {
						paint2.setStyle(Paint.Style.FILL);
						float stopX = xPoint + i * xScale;
						float startX = xPoint + (i-1) * xScale;
						float stopY = YCoord((Double)dataList.get(i));
						float startY = YCoord((Double)dataList.get(i-1));
						// No inward offset; with no circles to clear, segments meet exactly at
						// each point.
						float offX = 0;
						float offY = 0;
						canvas.drawLine(startX + offX, startY + offY, stopX - offX, stopY - offY, paint2);
					}
				}
				paint2.setStrokeWidth(3);
				paint2.setStyle(Paint.Style.STROKE);
				
				paint2.setColor(Color.BLACK);
				paint2.setStyle(Paint.Style.FILL);
				paint2.setStrokeWidth(3);
				
				// 只在最后一个点上标注数值
				if (i == dataStringList.size() - 1) {
					// The raw text of the last value is drawn 10 px above its point, shifted left
					// by 4*density.
					canvas.drawText((String) dataStringList.get(i),
							 xPoint + i * xScale - 4 * AppConfig.density,
							 YCoord((Double)dataList.get(i)) - 10, paint2);/* 绘制文本 */
					
				}
				 
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The EXACTLY constant decodes to EXACTLY, so super.onMeasure keeps the sizes set here.
		// realWidth and realHeight begin as the incoming sizes and are what child percentages
		// read.
		int widthMeasureMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		this.realWidth = widthSize;
		this.realHeight = heightSize;
		if (width != null) {
			// Unit 2 takes a percentage of the parent's realWidth, e.g. 25 of 800 px is 200. Unit
			// 1 takes pixels as given, and any other unit keeps the incoming size.
			if (width.unit == 2) { // 百分比
				// Without a parent element (removed, its view not yet gone) the percentage is of the
				// incoming size.
				widthSize = (int) ((this.element.getParentElement() == null ? MeasureSpec.getSize(widthMeasureSpec) : ((UiComponent) this.element.getParentElement().getView())
						.getRealWidth()) * (width.value / 100.0));
			}
			if (width.unit == 1) { // 像素
				widthSize = width.value;
			}
			realWidth = widthSize;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMeasureMode);
		}
		if (height != null) {
			// Same rules against the parent's realHeight.
			if (height.unit == 2) { // 百分比
				heightSize = (int) ((this.element.getParentElement() == null ? MeasureSpec.getSize(heightMeasureSpec) : ((UiComponent) this.element.getParentElement().getView())
						.getRealHeight()) * (height.value / 100.0));
			}
			if (height.unit == 1) { // 像素
				heightSize = height.value;
			}
			realHeight = heightSize;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, widthMeasureMode);
		}
		setMeasuredDimension(widthSize, heightSize);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResouces() {
		// applyStyle must run again before the next measure, since onMeasure reads these.
		width = null;
		height = null;
	}

	@Override
	public void unbindElement() {
		// Emptied so the next initComponent starts fresh; the outgoing element gets onunload
		// before it is dropped.
		if (dataList != null) {
			dataList.clear();
		}
		if (dateList != null) {
			dateList.clear();
		}
		if (dataStringList != null) {
			dataStringList.clear();
		}
		if (standardValueList != null) {
			standardValueList.clear();
		}
		if (this.element != null) {
			this.element.onunload();
		}
		element = null;
	}

	@Override
	public void updateComponent() {
		// Hands a Diagram2StyleRunnable to the handler; skipped without a handler or bound
		// element.
		if (handler != null && element != null) {
			handler.post(new Diagram2StyleRunnable(this));
		}
	}

}
