/*
 * Draws a pie chart with a colour legend from the child elements of the bound element, each giving
 * value, caption and color. initComponent turns positive values into slice angles that sum to
 * about 360 degrees, and stores colours and labels in arrays of the same order. onDraw paints arcs
 * in a square fitted to the smaller side, then one legend row per slice below it. Size comes from
 * the render state read in applyStyle and is resolved in onMeasure. bindElement must run before
 * the first draw, since the arrays are built there.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Pie extends View implements UiComponent {

	private static final String TAG = "Pie";

	private Handler handler = null;

	protected Element2 element;

	protected Length width = null;

	protected Length height = null;

	protected int realWidth = 0;

	protected int realHeight = 0;

	protected int visibility = 1;

	public Pie(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void applyStyle() {

		if (element != null) {
			element.refreshRenderState();
			RenderState renderState = element.getRenderState();

			visibility = renderState.getVisibility();
			width = renderState.getWidth();
			height = renderState.getHeight();

			if (visibility == 1) {
				this.setVisibility(VISIBLE);
			} else {
				this.setVisibility(GONE);
			}

			// width, height and visibility are read into fields before the render state is
			// released.
			renderState.release();
		}

	}

	@Override
	public void bindElement(Element2 element) {
		// Any previous element gets onunload before the new one is taken.
		unbindElement();
		this.element = element;
		this.element.bindView(this);
		this.initComponent(this.getContext());
		this.applyStyle();
		this.element.onload();
	}

	@Override
	public void destoryComponent() {
		
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing goes straight to onDraw without calling super.draw.
		onDraw(canvas);
	}

	@Override
	public Element2 getBindedElement() {
		return null;
	}

	@Override
	public int getRealHeight() {
		return this.realHeight;
	}

	@Override
	public int getRealWidth() {
		return this.realWidth;
	}

	@Override
	public void initComponent(Context context) {

		List list = element.getChildNodes();

		double total = 0;

		ArrayList sliceList = new ArrayList(5);

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Element2 element2 = (Element2) iterator.next();
			PieSlice slice = new PieSlice(this);
			String value = element2.getAttribute("value");
			// Children without a value are skipped; a value that fails to parse or is not above
			// zero also drops the slice, adding nothing to total.
			if (value != null && !"".equals(value)) {
				String caption = element2.getAttribute("caption");
				String color = element2.getAttribute("color");
				String shadeColor = element2.getAttribute("shadecolor");
				
				if(color!=null){
					try {
						// An unparsable color falls back to black, and shadecolor into endIndex
						// follows the same rule.
						slice.startIndex=Color.parseColor(color);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						slice.startIndex=Color.parseColor(DEFAULT_COLOR_STRING);
					}
				}else{
					slice.startIndex = Color.parseColor(DEFAULT_COLOR_STRING);
				}
				if(shadeColor!=null){
					try {
						slice.endIndex=Color.parseColor(shadeColor);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						slice.endIndex=Color.parseColor(DEFAULT_SHADECOLOR_STRING);
					}
				}else{
					slice.endIndex=Color.parseColor(DEFAULT_SHADECOLOR_STRING);
				}
				if (caption != null) {
					slice.name = caption;
				}

				try {
					slice.value = Double.parseDouble(value);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					continue;
				}

				// Only positive values count, so total is above zero whenever any slice exists.
				if (slice.value > Double.parseDouble("0.0")) {
					total += slice.value;
					sliceList.add(slice);
				}

			}
		}

		double angles[];
		angles = new double[sliceList.size()];
		int allAngles = 0;
		colors = new int[angles.length];
		labels = new String[angles.length];
		int maxPosition = 0;
		// Each slice but the last gets its share of 360, at least 1; allAngles is an int, so each
		// addition drops fractions. The last takes the rest, at least 1, and any excess over 360
		// comes off the largest earlier slice. E.g. values 1, 1000, 1: the first slice's 0.36
		// becomes 1, and the second slice's 359.28 brings allAngles to 360. The last slice would
		// be 0 and becomes 1, so allAngles reaches 361, and the second slice drops to 358.28.
		for (int n = 0; n < angles.length; n++) {
			if (n != angles.length - 1) {
				angles[n] = 360D * ((PieSlice) sliceList.get(n)).value / total;
				if (angles[n] < 1) {
					angles[n] = 1;
				}
				// maxPosition only ever points at a non-last slice; with a single slice it stays 0
				// and that slice takes all 360.
				if (angles[n] > angles[maxPosition]) {
					maxPosition = n;
				}
				allAngles += angles[n];
			} else {
				angles[n] = 360 - allAngles;
				if (angles[n] < 1) {
					angles[n] = 1;
				}
				allAngles += angles[n];
				if (allAngles > 360 && angles.length > 0) {
					angles[maxPosition] -= allAngles - 360;
				}
			}
			// A slice without a caption leaves a null label, which onDraw skips.
			colors[n] = ((PieSlice) sliceList.get(n)).startIndex;
			labels[n] = ((PieSlice) sliceList.get(n)).name;
		}

		sliceAngles = new double[angles.length];
		for (int n = 0; n < sliceAngles.length; n++) {
			sliceAngles[n] = angles[n];
		}
	}

	// 饼图的偏移座标
	int offsetX = 5, offsetY = 5;
	int right, bottom;
	int[] colors;
	String[] labels;

	// 扇形的角度
	double[] sliceAngles;
	private static final String DEFAULT_COLOR_STRING = "black";
	private static final String DEFAULT_SHADECOLOR_STRING = "black";

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The pie is a square on the smaller side less 10, starting at offset 5; e.g. 300 by 200
		// gives an oval from 5 to 190.
		int originX = offsetX;
		int originY = offsetY;
		
		// 扇形
		right = (realWidth > realHeight ? realHeight : realWidth) - 10;
		bottom = right;

		Paint textPaint = new Paint();
		float textSize = textPaint.getTextSize();

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		
		int deltaX=0,deltaY=0;
		deltaX=getScrollX();
		deltaY=getScrollY();
		// Scroll offsets are added so the chart follows the view's scroll position.
		RectF oval = new RectF(originX+deltaX, originY+deltaY, right+deltaX, bottom+deltaY);

		int length = sliceAngles.length;

		// Arcs start at 0 degrees and follow one another; current is an int, so each start angle
		// drops the fraction of the running sum.
		int current = 0;

		for (int n = 0; n < length; n++) {
			paint.setColor(colors[n]);
			canvas.drawArc(oval, current, (float) sliceAngles[n], true, paint);
			current += sliceAngles[n];
		}

		// The legend starts 30 px below the pie.
		float y = originY+deltaY+bottom + 30;

		float labelWidth = 60;

		// Legend centring uses the first label's width, or 60 when there is none; swatches are 30
		// wide with text 10 px after them.
		if (labels.length != 0 && labels[0] != null) {
			labelWidth = textPaint.measureText(labels[0]);
		}

		float itemInterval = 10;

		float labelX = 30;
		float textX, textY, rx, ry;

		float totalLabel = labelX + labelWidth + itemInterval;
		float rect_x = realWidth / 2 +deltaX- totalLabel / 2;

		for (int n = 0; n < length; n++) {
			paint.setColor(colors[n]);
			// Each row is textSize plus 10 tall, and the text baseline sits three quarters of the
			// way down the swatch.
			ry = y + (10 + textSize) * n;
			rx = rect_x;
			textX = rect_x + labelX + 10;
			textY = ry + textSize / 2 + textSize / 4;
			canvas.drawRect(rx, ry, rx + labelX, ry + textSize, paint);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setColor(Color.BLACK);
			textPaint.setAntiAlias(true);
			if (labels[n] != null) {
				canvas.drawText(labels[n], textX, textY, textPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		this.realWidth = widthSize;
		this.realHeight = heightSize;

		if (this.width != null) {

			// 百分比
			if (this.width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent temp = this.element.getParentElement() == null ? null : (UiComponent) this.element.getParentElement()
						.getView();
				// A percentage takes the parent's real width, or the incoming spec size when the
				// element has no parent; e.g. 50% of 320 is 160.
				widthSize = (int) ((this.element.getParentElement() == null
						? View.MeasureSpec.getSize(widthMeasureSpec)
						: temp.getRealWidth()) * (this.width.value / 100.0));
			}

			// 绝对值
			if (this.width.unit == 1) {
				widthSize = this.width.value;
			}
			// onDraw sizes the pie from realWidth and realHeight.
			this.realWidth = widthSize;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize,
					MeasureSpec.EXACTLY);
		}

		if (this.height != null) {

			// 百分比
			if (this.height.unit == 2) {
				UiComponent temp = this.element.getParentElement() == null ? null : (UiComponent) this.element.getParentElement()
						.getView();
				heightSize = (int) ((this.element.getParentElement() == null
						? View.MeasureSpec.getSize(heightMeasureSpec)
						: temp.getRealHeight()) * (this.height.value / 100.0));
			}

			// 绝对值
			if (this.height.unit == 1) {
				heightSize = this.height.value;
			}
			this.realHeight = heightSize;
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize,
					MeasureSpec.EXACTLY);
		}
		// The resolved sizes are set here; super.onMeasure then sets them again from the specs,
		// which are EXACTLY only where a Length applied.
		setMeasuredDimension(widthSize,heightSize);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResouces() {
		// Only the lengths are cleared; the slice arrays stay until the next initComponent.
		this.width=null;
		this.height=null;
	}
	
	@Override
	public void unbindElement(){
		if(this.element!=null){
			element.onunload();
			this.element=null;
		}
	}

	@Override
	public void updateComponent() {
		// Redraws are posted through the handler and skipped once no element is bound.
		if (handler != null && element != null) {
			handler.post(new PieRedrawTask(this));
		}
	}

}
