/*
 * Lays out one button per child element in a horizontal row, each captioned from its child, and
 * marks as selected the button whose child value equals the element's value attribute. bindElement
 * sizes the parallel caption, value and event arrays from the child count, fills them, builds the
 * buttons and then calls applyStyle. applyStyle picks each button's end, middle or selected
 * background and applies size, enabled state, alignment and margins from the render state.
 * onMeasure resolves fixed and percentage sizes, and refreshes are posted through the Handler.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.tool.AppConfig;

import java.util.List;

public class Segment extends LinearLayout implements ContainerComponent {

	private static final String TAG = "Segment";

	protected Element2 element;

	protected Insets margin = null;

	protected BorderStyle border = null;

	protected Length width = null;

	protected Length height = null;

	protected int realWidth = 0;

	protected int realHeight = 0;

	/**
	 * -1 means unset; applyStyle maps 0, 1 and 2 to left, centre and right, and valign maps them
	 * to top, centre and bottom.
	 */
	protected int align = -1;

	protected int valign = -1;

	protected int visibility = 1;

	/**
	 * Number of child elements, set at bind time; each array below has this length.
	 */
	public int size;

	public String[] caption;

	public String[] value;

	public String[] event;

	/**
	 * Backgrounds in pairs of normal and selected: first button at 0 and 1, middle at 2 and 3,
	 * last at 4 and 5. bindElement swaps the end pairs on older platforms.
	 */
	int[] bitmap = new int[] { R.drawable.btnl4, R.drawable.btnlf4,
			R.drawable.btnm, R.drawable.btnmf, R.drawable.btnr4,
			R.drawable.btnrf4 };

	public Button[] button;
	
	private Handler handler = null;
	
	boolean disable=false;

	public Segment(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Children are not added through the container methods; buttons come only from child elements
	 * at bind time.
	 */
	public void addComponent(UiComponent component) {

	}

	public void addComponent(UiComponent component, int index) {

	}

	public void applyStyle() {
		if (this.element != null) {
			boolean flag = false;
			// Example with three buttons and a value matching the third: i = 2 is last and not
			// first, so it gets bitmap[5] while the others get 0 and 2. A single button fails both
			// end tests and gets a middle image.
			for(int i=0;i<size;i++){
				final String val = element.getAttribute("value");
				if (val != null && val.length() > 0) {
					if (value[i].equals(val)) {
							flag = true;
							if ((i == 0) && (i < size - 1)) 
								button[i].setBackgroundResource(bitmap[1]);
							else if ((i == size - 1) && (i != 0))
								button[i].setBackgroundResource(bitmap[5]);
							else
								button[i].setBackgroundResource(bitmap[3]);													
					} else {
						if ((i == 0) && (i < size - 1))
							button[i].setBackgroundResource(bitmap[0]);
						else if ((i == size - 1) && (i != 0))
							button[i].setBackgroundResource(bitmap[4]);
						else
							button[i].setBackgroundResource(bitmap[2]);
					}
				} else {
					if ((i == 0) && (i < size - 1))
						button[i].setBackgroundResource(bitmap[0]);
					else if ((i == size - 1) && (i != 0))
						button[i].setBackgroundResource(bitmap[4]);
					else
						button[i].setBackgroundResource(bitmap[2]);
				}
			}
			// No match clears the element's value so it no longer names a value that no button
			// holds.
			if (!flag)
				element.setAttribute("value", "");
			// parseBoolean gives true only for "true" in any case, and false when the attribute is
			// missing.
			disable = Boolean.parseBoolean(element.getAttribute("disable"));
			this.element.refreshRenderState();
			if (this.getParent() == null
					|| !(this.getParent() instanceof FrameLayout)) {
				LayoutParams layoutArgs = new android.widget.LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				// Later edits to layoutArgs below act on this same object, which the view now
				// holds.
				this.setLayoutParams(layoutArgs);

				RenderState rs = this.element.getRenderState();
				this.height = rs.getHeight();
				this.width = rs.getWidth();
				if (this.width != null) {
					// A zero width becomes 150, written into the render state's Length. Each
					// button then gets an equal share by integer division: 150 over 4 buttons
					// gives 37 each.
					if (this.width.value == 0 )
					{
						width.value = 150;
					}
		
					for (int i = 0; i < size ; i++) {
						button[i].setWidth(width.value / size);
					}
				}	
				// Height defaults to 40 when absent or zero, and every button gets the full
				// height.
				if (this.height == null) {
					for (int i = 0; i < size; i++) {
						button[i].setHeight(40);					
					}
				} else {
					if (this.height.value == 0){
						this.height.value = 40;
					}
					
					for (int i = 0; i < size; i++)					
						button[i].setHeight(this.height.value);
				}
				// Only an exact "true" disables the buttons; any other present value enables them,
				// and a missing attribute leaves them as they are.
				if (this.element.getAttribute("disable") != null) {
					if ("true".equals(this.element.getAttribute("disable"))) {
						for (int i = 0; i < size; i++){
							button[i].setEnabled(false);
						}
					} else {
						for (int i = 0; i < size; i++){
							button[i].setEnabled(true);
						}
					}
				}
				this.align = rs.getAlign();
				this.valign = rs.getVAlign();
				this.margin  = rs.getMarginInsets();
				this.visibility = rs.getVisibility();
				if (this.visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// Each alignment step keeps the other axis's bits through the mask and replaces
				// only its own, so align and valign combine.
				int gravity = layoutArgs.gravity;
				if (this.align == 0) {
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.LEFT;
				} else if (this.align == 1) {
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.CENTER_HORIZONTAL;
				} else if (this.align == 2) {
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.RIGHT;
				}
				if (this.valign == 0) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.TOP;
				} else if (this.valign == 1) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.CENTER_VERTICAL;
				} else if (this.valign == 2) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.BOTTOM;
				}
				layoutArgs.gravity = gravity;
				
				if(this.margin != null)
				{
					layoutArgs.leftMargin=this.margin.left;
					layoutArgs.topMargin=this.margin.top;
					layoutArgs.rightMargin=this.margin.right;
					layoutArgs.bottomMargin=this.margin.bottom;
				}
				rs.release();
			} else {

				RenderState rs = this.element.getRenderState();
				this.visibility = rs.getVisibility();
				this.width = rs.getWidth();
				this.height = rs.getHeight();
				if (this.visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				rs.release();
			}
		}
	}

	public void bindElement(Element2 element) {	
		// On API level 10 and below the end-button images are swapped for another set; only this
		// instance's array changes.
		if(android.os.Build.VERSION.SDK_INT<=10)
		{
			bitmap[0]=R.drawable.btnl;
			bitmap[1]=R.drawable.btnlf;
			bitmap[4]=R.drawable.btnr;
			bitmap[5]=R.drawable.btnrf;
		}
		this.element = element;
		this.element.bindView(this);
		// The arrays are sized from the child count before initCapVal fills them and initButton
		// reads the captions. applyStyle needs the buttons, so this order is required.
		this.size = this.element.getChildNodes().size();
		button = new Button[size];
		caption = new String[size];
		value = new String[size];
		event = new String[size];
		this.initCapVal();
		this.initComponent(this.getContext());
		this.applyStyle();
		this.element.onload();
	}

	public void clear() {
		// The handler must be non-null here; the background refresh runs later on its thread.
		element.setAttribute("value", "");
		handler.post(new SegmentBackgroundUpdater(this));
	}

	public boolean containComponent(UiComponent component) {
		return false;
	}

	public void destoryComponent() {

	}

	/**
	 * super.draw is not called, so only onDraw and the children are painted.
	 */
	public void draw(Canvas canvas) {
		onDraw(canvas);
		dispatchDraw(canvas);
	}

	public Element2 getBindedElement() {
		return this.element;
	}

	public int getRealHeight() {
		return this.realHeight;
	}

	public int getRealWidth() {
		return this.realWidth;
	}

	public void initButton() {
		for (int i = 0; i < size; i++) {
			button[i] = new Button(this.getContext());
			button[i].setSingleLine();		
			// Example on a pad: 12 times scales of 1.5 and 1.2 is 21.6, truncated to 21 and bumped
			// to the even 22.
			int sty = 12;
			if(AppConfig.isPad) 
			{			
				sty = (int)(12*AppConfig.scaleX*AppConfig.scaleY);
				if(sty%2!=0){
					sty++;
				}
			}
			button[i].setTextSize(sty);
			// Each button's id is its index into the parallel arrays.
			button[i].setId(i);
			button[i].setText(caption[i]);
			button[i].setGravity(Gravity.CENTER);
			button[i].setPadding(0, 0, 0, 0);
			button[i].setOnClickListener(new SegmentClickListener(this));
			this.addView(button[i]);
		}
	}

	public void initCapVal() {
		List<Node2> lstNode = element.getChildNodes();
		// Missing attributes become empty strings, so the equals call on value[i] in applyStyle
		// never meets null.
		for (int i = 0; i < lstNode.size(); i++) {
			if (((Element2) lstNode.get(i)).getAttribute("caption") != null) {
				caption[i] = ((Element2) lstNode.get(i))
						.getAttribute("caption");
			} else {
				caption[i] = "";
			}
			if (((Element2) lstNode.get(i)).getAttribute("value") != null) {
				value[i] = ((Element2) lstNode.get(i))
						.getAttribute("value");
			} else {
				value[i] = "";
			}
			if (((Element2) lstNode.get(i)).getAttribute("onclick") != null) {
				event[i] = ((Element2) lstNode.get(i))
						.getAttribute("onclick");
			} else {
				event[i] = "";
			}
		}
	}

	public void initComponent(Context context) {

		LayoutParams layoutArgs = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		this.setLayoutParams(layoutArgs);
	
		initButton();
	}

	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Touches are never intercepted, so they reach the buttons first.
		return false;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Always EXACTLY, as this is the mode of the EXACTLY constant, so both rebuilt specs are
		// exact.
		int heightMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		this.realWidth = widthSize;
		this.realHeight = heightSize;
		if (this.width != null) {

			// Here the percentage is of the parent's real size with no padding or border removed:
			// a parent of 320 at 50 gives 160.
			if (this.width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				widthSize = (int) ((this.element.getParentElement() == null ? MeasureSpec.getSize(widthMeasureSpec) : ((UiComponent) this.element
						.getParentElement().getView()).getRealWidth()) * (this.width.value / 100.0));
			}
			if (this.width.unit == 1) {
				widthSize = this.width.value;
			}

			this.realWidth = widthSize;
			widthMeasureSpec = MeasureSpec
					.makeMeasureSpec(this.realWidth, heightMode);
		}

		if (this.height != null) {

			if (this.height.unit == 2) {
				heightSize = (int) ((this.element.getParentElement() == null ? MeasureSpec.getSize(heightMeasureSpec) : ((UiComponent) this.element
						.getParentElement().getView()).getRealHeight()) * (this.height.value / 100.0));
			}
			if (this.height.unit == 1) {
				heightSize = this.height.value;
			}

			this.realHeight = heightSize;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.realHeight,
					heightMode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);
		// Returning true consumes touches that reach the row itself, so they do not pass on to
		// parents.
		return true;
	}

	@Override
	public void releaseResouces() {
		this.margin = null;
		this.width = null;
		this.height = null;
		this.button = null;
		this.caption = null;
		this.value = null;
		this.event = null;
	}

	public void removeAllComponent() {
	}

	public void removeComponent(UiComponent component) {
	}
	

	@Override
	public void unbindElement() {
		// Dropping the element first makes a later applyStyle do nothing once the arrays are
		// released.
		this.element = null;
		this.releaseResouces();
		removeAllViews();
	}

	public void updateComponent() {
		// Ignored when unbound or without a handler; the refresh is queued, not run here.
		if (this.handler != null && this.element != null) {
			this.handler.post(new SegmentRefresher(this));
		}
	}

}
