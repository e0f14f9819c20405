/*
 * Amount input widget: a box that holds a UNumber input and, after it, a TextView, with both tied
 * to the same Element2. bindElement stores the element, builds the two children in initComponent
 * and then calls applyStyle. applyStyle reads the limit attributes (range, or maxlen and min) into
 * the public fields and takes layout, font and padding from the element's render state. onMeasure
 * works out the box width from the width style, either as a percentage of the parent or as a fixed
 * value, and gives the text view the same width. Later restyles go through updateComponent, which
 * posts a runnable to the handler.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Selection;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ResourceText;

public class Amount extends Box implements ContainerComponent {

	private final static String TAG = "Amount";
	protected Element2 element; // 控件的前述元素
	/**
	 * Raw bound text taken from the range attribute, or minstr from the min attribute; only the
	 * range attribute sets maxStr.
	 */
	public String minstr,maxStr;

	protected BorderStyle border = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected FontStyle font = null;
	protected Color2 fontColor = null;

	protected Length width = null;

	/**
	 * Size recorded by onMeasure; stays 0 until the first measure.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 means visible; applyStyle sets any other value to GONE.
	 */
	protected int visibility = 1;
	protected int textAlign = -1;

	/**
	 * For maxlen, max and min, -1 means no limit; the equ flags tell whether the bound value
	 * itself is allowed.
	 */
	public int maxlen = -1;
	public double max = -1;
	public boolean maxequ = true;
	public double min = -1;
	public boolean minequ = true;
	
	
	/**
	 * 句柄
	 */
	private Handler handler = null;
	/**
	 * False when hideoutput is "true"; the text view is then set to INVISIBLE, so it still takes
	 * up layout space.
	 */
	private boolean needShowAmount = true;
	/**
	 * Package-visible; set from the limitdigits attribute in initComponent.
	 */
	boolean needToLimitDigits = false;

	/**
	 * 输入框后面的文本框
	 */
	TextView amount;

	/**
	 * 输入框
	 */
	UNumber number;

	Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 */
	public Amount(Context context, Handler handler) {
		super(context, handler);
		this.handler = handler;
		this.context = context;
		// 0 is fully transparent ARGB.
		this.setBackgroundColor(0);
	}

	@Override
	public void applyStyle() {
		// Does nothing before an element is bound.
		if (element == null) {
			return;
		}

		String range = element.getAttribute("range");
		
		// With no range, max and both equ flags are cleared and the limits come from maxlen and
		// min. A missing attribute keeps the earlier value, while a value that does not parse
		// resets it to -1.
		if(range==null || range.length()<=0){
			max = -1;
			minequ = false;
			maxequ = false;
			
			String maxlenstr = element.getAttribute("maxlen");
			if(maxlenstr!=null){
				try{
					maxlen = Integer.parseInt(maxlenstr);
				}catch(Exception ex){
					maxlen = -1;
				}
			}
			
			minstr = element.getAttribute("min");
			if(minstr!=null){
				try{
					min = Double.parseDouble(minstr);
				}catch(Exception ex){
					min = -1;
				}
			}
			
		}else{
			// With a range, maxlen is dropped and both bounds start at -1, so a malformed range
			// leaves no numeric limits.
			maxlen = -1;
			max = -1;
			min = -1;
			// For "[10,500)" the parts are "[10" and "500)", giving sel0 "[", sel1 ")", minstr
			// "10" and maxStr "500": min 10 inclusive and max 500 exclusive. Each part needs at
			// least two chars, so "[,5]" is ignored.
			String[] sels = range.trim().split(",");
			if(sels.length==2 && sels[0].length()>1 && sels[1].length()>1){
				try{
					String sel0 = sels[0].substring(0, 1);
					String sel1 = sels[1].substring(sels[1].length()-1);
					
					minstr = sels[0].substring(1);
					maxStr = sels[1].substring(0, sels[1].length()-1);
				
					if(("[".equals(sel0) || "(".equals(sel0)) && ("]".equals(sel1) || ")".equals(sel1))){
						double tempmin = -1;
						// "-" as the lower bound and "+" as the upper bound mean unbounded and map
						// to -1; for example "(-,100]" gives min -1 and max 100 inclusive.
						if("-".equals(minstr)){
							tempmin = -1;
						}else{
							tempmin = Double.parseDouble(minstr);
						}
						double tempmax = 0;
						if("+".equals(maxStr)){
							tempmax = -1;
						}else{
							tempmax = Double.parseDouble(maxStr);
						}
						
						// Assigned only after both numbers parse, so a bad number leaves min and
						// max at -1, while minstr and maxStr keep the raw text.
						min = tempmin;
						max = tempmax;
						if("[".equals(sel0)){
							this.minequ = true;
						}else{
							this.minequ =false;
						}
						
						if("]".equals(sel1)){
							maxequ = true;
						}else{
							maxequ =false;
						}
					}
				}catch(Exception ex){
					// 范围格式错误时忽略
				}
			}
		}

		// Runs after the limits are parsed, so the fields already hold their values when the input
		// applies its style.
		number.applyStyle();

		// Inside a FrameLayout the box takes its size, border and padding from the render state.
		// Otherwise it gets wrap-content LinearLayout params, and the font, color and padding go
		// to the text view instead.
		if (getParent() != null && getParent() instanceof FrameLayout) {
			RenderState rs = element.getRenderState();
			visibility = rs.getVisibility();
			width = rs.getWidth();
			height = rs.getHeight();
			border = rs.getBorder();
			padding = rs.getPaddingInsets();

			margin = rs.getMarginInsets();

			if (this.visibility == 1) {
				this.setVisibility(VISIBLE);
			} else {
				this.setVisibility(GONE);
			}

			if (padding != null)
				this.setPadding(padding.left, padding.top, padding.right,
						padding.bottom);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, // 指定布局的宽度。
					LayoutParams.WRAP_CONTENT); // 指定布局的高度。

			this.setLayoutParams(params);
			RenderState rs = element.getRenderState();
			visibility = rs.getVisibility();
			width = rs.getWidth();

			margin = rs.getMarginInsets();
			font = rs.getFont();
			padding = rs.getPaddingInsets();

			fontColor = rs.getColor();

			if (this.visibility == 1) {
				this.setVisibility(VISIBLE);
			} else {
				this.setVisibility(GONE);
			}

			// Only 0, 1 and 2 set a gravity; the default -1 leaves the text view's gravity as it
			// is.
			if (this.textAlign == 0)
				amount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			else if (this.textAlign == 1)
				amount.setGravity(Gravity.CENTER);
			else if (this.textAlign == 2)
				amount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			if (fontColor != null)
				amount.setTextColor(fontColor.getRGB());
			// The text view's font is 4 smaller than the element's font, so 16 becomes 12; with no
			// font it uses 10.
			if (font != null)
				amount.setTextSize(font.size - 4);
			else
				amount.setTextSize(10);

			// The spacing attribute becomes the text view's top padding, and a missing or
			// non-numeric value gives 0; the bottom padding is always 0.
			if (padding != null){
				int spacing = 0;
				try{
					spacing = Integer.valueOf(element.getAttribute("spacing"));
				}catch(Exception e){
					spacing = 0;
				}
				
				amount.setPadding(padding.left, spacing, padding.right,
						0);
			}else{
				int spacing = 0;
				try{
					spacing = Integer.valueOf(element.getAttribute("spacing"));
				}catch(Exception e){
					spacing = 0;
				}
				amount.setPadding(0, spacing, 0,0);
			}
			// The margins are written into the same params object that was set on this view above.
			if (margin != null) {
				((LinearLayout.LayoutParams) params).leftMargin = margin.left;
				((LinearLayout.LayoutParams) params).topMargin = margin.top;
				((LinearLayout.LayoutParams) params).rightMargin = margin.right;
				((LinearLayout.LayoutParams) params).bottomMargin = margin.bottom;
			}

		}

	}

	@Override
	public void bindElement(Element2 e) {
		// Order matters: initComponent reads the element's attributes and binds the input to it,
		// and applyStyle needs both the element and the children that initComponent creates.
		this.element = e;
		this.element.bindView(this);

		this.initComponent(getContext());
		this.applyStyle();
	}

	public boolean check() {
		// Before bindElement there is no input, and that counts as valid.
		if (number != null)
			return number.check();
		else
			return true;
	}

	public void clear() {
		if (number != null)
			number.clear();
	}

	@Override
	public Element2 getBindedElement() {
		return this.element;
	}

	public UNumber getInput() {
		return number;
	}

	@Override
	public int getRealHeight() {
		return this.realHeight;
	}

	/**
	 * 获取真实宽度
	 */
	@Override
	public int getRealWidth() {
		return this.realWidth;
	}

	@Override
	public void initComponent(Context con) {
		// AmountTextWatcher is added before AmountDigitsWatcher, so each text change reaches them
		// in that order.
		number = new UNumber(con, this, handler);
		number.bindElement(element);
		number.addTextChangedListener(new AmountTextWatcher(this));
		this.addView(number);

		amount = new TextView(con);
		// Starts with the default amount string resource.
		amount.setText(ResourceText.getText(R.string.amountDefaultValue));

		this.addView(amount);
		
		// Only the exact string "true" turns on these options; any other value, or no attribute,
		// leaves them off.
		needToLimitDigits = "true".equals(element.getAttribute("limitdigits"));
		
		needShowAmount = !"true".equals(element.getAttribute("hideoutput"));
		
		if(!needShowAmount){
			amount.setVisibility(View.INVISIBLE);
		}
		number.addTextChangedListener(new AmountDigitsWatcher(this));

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so touches go straight to the child views.
		return false;
	}

	@Override
	public void releaseResouces() {
		// Drops only the style references; the child views and the element stay attached.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;

	}

	@Override
	public void updateComponent() {
		// Restyling is posted to the handler as an AmountStyleRunnable, and is skipped when there
		// is no handler or no bound element.
		if (handler != null) {
			if(element != null){
				handler.post(new AmountStyleRunnable(this));
			}
		}

	}

	@Override
	public void removeComponent(UiComponent o) {
		this.removeView((View) o);

	}

	@Override
	public void removeAllComponent() {
		this.removeAllViews();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY, so a rebuilt width spec is always exact,
		// whatever the parent passed in.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int hsize = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = size;
		realHeight = hsize;
		CssRenderState parentrs = null;
		Insets pedding = null;
		Insets border = null;

		// Parent padding and border are read only when there is a parent element, whose render
		// state is cast to CssRenderState.
		if (element != null && element.getParentElement() != null) {
			parentrs = (CssRenderState) element.getParentElement()
					.getRenderState();

			pedding = parentrs.getPaddingInsets();
			border = parentrs.getBorder().insets;
		}
		if (width != null) {

			// 百分比宽度
			if (width.unit == 2) {

				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent parentview = parentrs == null ? null : (UiComponent) element.getParentElement()
						.getView();

				// With parent width 400, margins 5+5, parent padding 10+10, border 1+1 and width
				// 50, the size is (400-32)*0.5 = 184. Without a parent element, 50% of an incoming
				// 300 gives 150.
				if (parentrs != null)

					size = (int) ((parentview.getRealWidth() - margin.left
							- margin.right - pedding.left - pedding.right
							- border.left - border.right) * (width.value / 100.0));
				else
					size = (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));

			}
			// 固定宽度
			if (width.unit == 1) {
				// Unit 1 is a fixed value, used as it is.
				size = width.value;
			}

			realWidth = size;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);

		}

		// The text view gets the box's full width whenever one is known; with no width style, that
		// is the incoming spec size.
		if (realWidth != 0) {

			amount.setWidth(realWidth);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Passes the event to the base handler but always reports it as consumed.
		super.onTouchEvent(ev);// 响应控件事件
		return true;
	}

	public void moveCursonToEnd() {
		// Puts the cursor after the input's last character, for example at index 5 for "12.50".
		if (number.getText() != null) {
			Selection.setSelection(number.getText(),
					number.getText().length());
		}

	}

}
