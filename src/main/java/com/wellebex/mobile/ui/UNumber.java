/*
 * A numeric text field bound to a document element: it takes its value, hint, enabled state and
 * CSS-like styling from that element and writes the edited value back to the element's "value"
 * attribute. applyStyle copies the bounds from the Amount and the styles from the element's render
 * state. It also validates any initial value and computes padding and the extra size a box shadow
 * needs. When focus is lost, the text is normalized and checked against the minimum before it is
 * stored. When focused and non-empty, a remove icon is drawn at the right edge, and a tap on it
 * clears the value. onMeasure combines the Length sizes with addwidth/addheight from the styling
 * pass, and onDraw uses the realWidth/realHeight that onMeasure stores; bindElement must run
 * before applyStyle, which does nothing without an element.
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
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class UNumber extends EditText implements UiComponent{

	public Element2 element;
	/**
	 * Remove icon decoded in applyStyle, drawn by onDraw, hit-tested in onTouchEvent, and recycled
	 * and nulled by releaseResouces.
	 */
	private Bitmap removeBitmap;

	protected BackgroundImage background=null;
	protected ImageInfo background9=null;
	protected Insets padding=null;
	protected BorderStyle border=null;
	protected float[][] bRadiuss=null;
	protected BoxShadow boxShadow=null;
	protected FontStyle font=null;
	protected Color2 fontColor=null;
	protected Length width;
	protected Length height;
	/**
	 * Final measured size, stored by onMeasure; onDraw places the icon from it, and child
	 * components read it through getRealWidth/getRealHeight when they size themselves by
	 * percentage.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * Only 0, 1 and 2 change the layout gravity; -1 leaves it as it is.
	 */
	protected int align = -1;
	protected int valign = -1;
	protected int visibility = 1;
	private int textAlign = -1;
	/**
	 * A bound of -1 is treated as "no bound" by check, checkValue and onFocusChanged.
	 */
	private double max = -1;
	/**
	 * True makes the bound inclusive: with max 100, the value 100 passes; with false, it fails.
	 */
	private boolean maxequ = true;
	private double min = -1;
	private boolean minequ = true;
	/**
	 * When not -1, checkValue limits the digits before the decimal point and skips the max check.
	 */
	private int maxlen=-1;
	private static final String TAG = "Input";
	private Handler handler = null;
	/**
	 * Extra pixels for the box shadow, computed during styling and added to the size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	private Amount amount;

	/**
	 * The background stays transparent because onDraw paints the styled background itself; null
	 * width/height make onMeasure keep the size it is offered.
	 */
	public UNumber(Context context, Amount amount, Handler handler) {
		super(context);
		this.handler = handler;
		this.amount = amount;
		width = null;
		height = null;
		setBackgroundColor(Color.TRANSPARENT);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void applyStyle() {


		if(element==null)return;

		// Decoded again when releaseResouces has recycled it, so a rebind after an unbind gets a
		// usable icon.
		if(removeBitmap==null || removeBitmap.isRecycled()){
			removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
		}

		String value =element.getAttribute("value");
		String tip = element.getAttribute("tip");

		// These must be copied before checkValue below, because checkValue reads the fields and
		// not the Amount.
		min = amount.min;
		maxlen = amount.maxlen;

		max = amount.max;

		maxequ = amount.maxequ;

		minequ = amount.minequ;

		if (value != null) {
			// A rejected initial value is cleared in both the element and the view; e.g. min 10
			// inclusive and value "5" gives an empty field.
			if (checkValue(value)) {
				setText(value);
				moveCursonToEnd();
			} else {
				element.setAttribute("value", "");
				setText("");
			}
		}
		String disable = element.getAttribute("disable");//是否禁用
		// parseBoolean returns false for null, so a missing attribute leaves the field enabled.
		if (Boolean.parseBoolean(disable)) {
			setFocusable(false);
			setEnabled(false);
		} else {
			setFocusable(true);
			setEnabled(true);
		}

		if (tip != null) {
			setHint(tip);
		}

		element.refreshRenderState();
		// A FrameLayout parent keeps its existing layout params; any other parent gets new
		// LinearLayout params whose gravity comes from align/valign.
		if(getParent()!=null && getParent() instanceof android.widget.FrameLayout){
			RenderState renderState  = element.getRenderState();

			visibility	= renderState.getVisibility();
			width			= renderState.getWidth();
			height			= renderState.getHeight();
			font			= renderState.getFont();
			fontColor		= renderState.getColor();
			background		= renderState.getBackground();
			background9		= renderState.getBackground9();
			border			= renderState.getBorder();
			padding			= renderState.getPaddingInsets();
			textAlign 		= renderState.getTextAlign();
			bRadiuss        = renderState.getBorderRadius();
			boxShadow       = renderState.getBoxShadow();

			if(visibility==1){
				setVisibility(View.VISIBLE);
			}else{
				setVisibility(View.GONE);
			}

			int gravity = getGravity(); //获取对齐方式
			if(textAlign == 0){ //左对齐
				// By operator precedence, this reduces to CENTER_VERTICAL | LEFT whatever the
				// previous gravity was, because the horizontal bits are masked off again.
				gravity = ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
			}else if(textAlign == 1){ //居中
				gravity = Gravity.CENTER;
			}else if(textAlign == 2){ //右对齐
				gravity = ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
			}
			setGravity(gravity);//设置对齐方式

			addwidth = 0;
			addheight = 0;
			///设置内边距
			int paddingleft = 0, paddingtop = 0, paddingright = 0, paddingbottom = 0;
			// The right padding is widened by the icon width plus 8 so that text never runs under
			// the remove icon, and the widened value is stored back in padding.right. Without the
			// icon, no padding from the style is applied.
			if(padding != null && removeBitmap!=null){
				padding.right = padding.right + removeBitmap.getWidth() + 8;
				paddingleft = padding.left;
				paddingtop = padding.top;
				paddingright = padding.right;
				paddingbottom = padding.bottom;
			}
			// Border insets are added so that text sits inside the border that onDraw paints.
			if(border != null){
				paddingleft += border.insets.left;
				paddingtop += border.insets.top;
				paddingright += border.insets.right;
				paddingbottom += border.insets.bottom;
			}

			if( boxShadow != null)
			{
				int leftFix = 0;
				int topFix = 0;
				int rightFix = 0;
				int bottomFix = 0;

				// Shadow extra only on the side the offset points to. Example: radius 8, offsetX 3
				// gives spread 4 and rightFix round(7)=7; offsetX -3 gives leftFix 7; offset 0
				// gives nothing on that axis.
				float spreadRadius = boxShadow.getRadius()/2.0f;
				if( spreadRadius > 0 )
				{
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();

					if( offsetX > 0 )
					{
						if( spreadRadius + offsetX > 0 )
							rightFix = Math.round(spreadRadius + offsetX);
					}
					else if( offsetX != 0 )
					{
						if( spreadRadius - offsetX > 0 )
							leftFix = Math.round(spreadRadius - offsetX);
					}

					if( offsetY > 0 )
					{
						if( spreadRadius + offsetY > 0 )
							bottomFix = Math.round(spreadRadius + offsetY);
					}
					else if( offsetY != 0 )
					{
						if( spreadRadius - offsetY > 0 )
							topFix = Math.round(spreadRadius - offsetY);
					}
				}

				// This extra size is added to the width and height in onMeasure as well as to the
				// padding here.
				addwidth = leftFix+rightFix;
				addheight = topFix+bottomFix;

				paddingleft += leftFix;
				paddingtop += topFix;
				paddingright += rightFix;
				paddingbottom += bottomFix;
			}


			setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

			//设置字体
			if(font != null){
				setTextSize(font.size);
				// In this branch, bold comes from fake-bold painting; style 2 sets an italic
				// typeface.
				if(font.style == 1) //粗体
					getPaint().setFakeBoldText(true);
				else if(font.style == 2) //斜体
				{
					setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
				}
			}

			if(fontColor != null)
				setTextColor(fontColor.getRGB());

			// Released only after every value above has been read from it.
			renderState.release(); // 释放

		}else{
			// The layout params are replaced on every styling pass, and the align/valign gravity
			// below is built on them.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(params);

			RenderState renderState  = element.getRenderState();
			visibility	= renderState.getVisibility();
			align		= renderState.getAlign();
			valign		= renderState.getVAlign();
			width			= renderState.getWidth();			
			height			= renderState.getHeight();
			padding			= renderState.getPaddingInsets();
			font			= renderState.getFont();
			fontColor		= renderState.getColor();
			background		= renderState.getBackground();
			background9		= renderState.getBackground9();
			border			= renderState.getBorder();
			bRadiuss        = renderState.getBorderRadius();
			boxShadow       = renderState.getBoxShadow();
			textAlign		= renderState.getTextAlign();

			if(visibility==1){
				setVisibility(View.VISIBLE);
			}else{
				setVisibility(View.GONE);
			}

			int gravity = getGravity(); //获取对齐方式
			if(textAlign == 0){ //左对齐
				gravity = ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
			}else if(textAlign == 1){ //居中
				gravity = Gravity.CENTER;
			}else if(textAlign == 2){ //右对齐
				gravity = ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
			}
			setGravity(gravity);//设置对齐方式
			//设置布局对齐方式
			if(align == 0){
				// Only the horizontal bits change; the vertical bits from valign are kept.
				params.gravity = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
			}else if(align == 1){
				params.gravity = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
			}else if(align == 2){
				params.gravity = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
			}

			if(valign == 0){
				// Only the vertical bits change; the horizontal bits set just above are kept.
				params.gravity = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
			}else if(valign == 1){
				params.gravity = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
			}else if(valign == 2){
				params.gravity = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
			}

			addwidth = 0;
			addheight = 0;
			
			///设置内边距
			int paddingleft = 0, paddingtop = 0, paddingright = 0, paddingbottom = 0;
			if(padding != null && removeBitmap!=null){
				padding.right = padding.right + removeBitmap.getWidth() + 8;
				paddingleft = padding.left;
				paddingtop = padding.top;
				paddingright = padding.right;
				paddingbottom = padding.bottom;
			}
			if(border != null){
				paddingleft += border.insets.left;
				paddingtop += border.insets.top;
				paddingright += border.insets.right;
				paddingbottom += border.insets.bottom;
			}
			if( boxShadow != null)
			{
				int leftFix = 0;
				int topFix = 0;
				int rightFix = 0;
				int bottomFix = 0;
				
				float spreadRadius = boxShadow.getRadius()/2.0f;
				if( spreadRadius > 0 )
				{
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					
					if( offsetX > 0 )
					{
						if( spreadRadius + offsetX > 0 )
							rightFix = Math.round(spreadRadius + offsetX);
					}
					else if( offsetX != 0 )
					{
						if( spreadRadius - offsetX > 0 )
							leftFix = Math.round(spreadRadius - offsetX);
					}
					
					if( offsetY > 0 )
					{
						if( spreadRadius + offsetY > 0 )
							bottomFix = Math.round(spreadRadius + offsetY);
					}
					else if( offsetY != 0 )
					{
						if( spreadRadius - offsetY > 0 )
							topFix = Math.round(spreadRadius - offsetY);
					}
				}
				
				addwidth = leftFix+rightFix;
				addheight = topFix+bottomFix;
				
				paddingleft += leftFix;
				paddingtop += topFix;
				paddingright += rightFix;
				paddingbottom += bottomFix;
			}
			setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

			//设置字体
			if(font != null){
				setTextSize(font.size);
				// In this branch, bold comes from the typeface rather than from fake-bold
				// painting.
				if(font.style == 1) //粗体
					setTypeface(Typeface.DEFAULT,Typeface.BOLD);
				if(font.style == 2) //斜体
					setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
			}

			if(fontColor != null)
				setTextColor(fontColor.getRGB());	

			renderState.release(); // 释放
		}
	}

	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		initComponent(getContext());
		// A numeric keyboard that allows a decimal point but not a sign.
		setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	/**
	 * Normalizes the text the same way a focus loss does and tests it only against the minimum; no
	 * element or empty text counts as valid, and the max is not checked here.
	 */
	public boolean check() {
		if (element == null) {
			return true;
		}
		String text=getText().toString();
		if(text==null){
			text="";
		}
		if(text!=null && text.length()>0){
			// Strips leading zeros but keeps the one before a decimal point: "007.5" becomes
			// "7.5", "0.5" stays, and "000" becomes "0".
			while (text.startsWith("0") && !text.startsWith("0.") && text.length()!=1){
				text = text.substring(1);
			}
			// "12." becomes "12".
			if(text.endsWith(".")){
				text = text.substring(0, text.length()-1);
			}
			if(text.contains(".")){
				// Truncates to two decimals without rounding: "3.14159" becomes "3.14".
				if(text.indexOf(".")+3<text.length()){
					text = text.substring(0, text.indexOf(".")+3);
				}
			}

			if (min != -1) {
				boolean flag;
				if(minequ){
					flag = Double.valueOf(text)>=min;
				}else{
					flag = Double.valueOf(text)>min;
				}
				if (!flag) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void updateComponent() {//更新标签
		if( handler != null && element != null) {
			// The refresh runs later as a task on the handler's thread; without a handler or a
			// bound element, nothing happens.
			handler.post(new UNumberRefreshTask(this));
		}
	}

	@Override
	public void unbindElement() {//将对象属性都置为空，以便于gc。反绑定
		// releaseResouces recycles the icon, so applyStyle must run again before the icon can be
		// shown.
		element = null;
		releaseResouces();
	}

	@Override
	public void destoryComponent() {
	}

	@Override
	public Element2 getBindedElement() {
		return element;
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
	public void releaseResouces() {
		padding=null;
		border=null;
		font=null;
		fontColor=null;
		width= null;
		height= null;
		if (null != removeBitmap) {
			removeBitmap.recycle();
			removeBitmap = null;
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// A leading dot gets a zero prefix: ".5" becomes "0.5" in both the view and the element.
		// The setText call re-enters this method, but the new text no longer starts with a dot, so
		// it stops there.
		if (text.toString().startsWith(".")) {
			text = "0"+text;
			element.setAttribute("value", text.toString());
			setText(text);
			moveCursonToEnd();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base call comes first so that EditText still places the cursor; returning true
		// consumes every event.
		super.onTouchEvent(event);
		this.requestFocus();
		this.requestFocusFromTouch();
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(element != null) {
					// The hover flag lasts from press to release, and refreshStyle re-reads the
					// render state so that hover styles take effect.
					element.hover = true;
				}
				refreshStyle();
				break;
			case MotionEvent.ACTION_UP:
				if(element != null){
					element.hover =false;
					// The hit area is the icon-wide strip at the right edge, centred vertically.
					// Example: width 300, height 100 and a 40x40 icon accept x 260..300 and y
					// 30..70. It needs focus and non-empty text, the same conditions under which
					// onDraw shows the icon.
					if (element.focus && getText().length()!=0 && removeBitmap!=null && !removeBitmap.isRecycled() && event.getX()>=this.getMeasuredWidth()-removeBitmap.getWidth() && event.getX()<=this.getMeasuredWidth() && event.getY()>=(getMeasuredHeight()-removeBitmap.getHeight())/2 && event.getY()<=(getMeasuredHeight()+removeBitmap.getHeight())/2) {//删除图标是否被点击
						element.setAttribute("value", "");// 将文本设置为空	
						setText("");
					}
					// onclick runs after the clear, so it sees the emptied value.
					element.onclick();
				}

				refreshStyle();
				break;
		}


		return true;
	}

	public void clear() {
		if (element != null) {
			element.setAttribute("value", ""); // 将文本设置为空
		}
		// The attribute is cleared at once; the view text is cleared by a task posted on the
		// handler.
		handler.post(new ClearNumberTextTask(this));
	}

	/**
	 * Re-reads only size, background, border, radius and shadow, and recomputes the shadow extra;
	 * padding, font and colour keep what applyStyle set. Both branches read the same values.
	 */
	public void refreshStyle() {//改变画刷设置
		if (element != null) {
			element.refreshRenderState();
			addwidth = 0;
			addheight = 0;
			if (getParent() != null && getParent() instanceof android.widget.FrameLayout) {
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (boxShadow != null)
				{
					int leftFix = 0;
					int topFix = 0;
					int rightFix = 0;
					int bottomFix = 0;

					float spreadRadius = boxShadow.getRadius()/2.0f;
					if( spreadRadius > 0 )
					{
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();

						if( offsetX > 0 )
						{
							if( spreadRadius + offsetX > 0 )
								rightFix = Math.round(spreadRadius + offsetX);
						}
						else if( offsetX != 0 )
						{
							if( spreadRadius - offsetX > 0 )
								leftFix = Math.round(spreadRadius - offsetX);
						}

						if( offsetY > 0 )
						{
							if( spreadRadius + offsetY > 0 )
								bottomFix = Math.round(spreadRadius + offsetY);
						}
						else if( offsetY != 0 )
						{
							if( spreadRadius - offsetY > 0 )
								topFix = Math.round(spreadRadius - offsetY);
						}

						// Only the extra size is recomputed here; padding keeps what applyStyle
						// set. When spreadRadius is not positive, addwidth and addheight stay
						// zero.
						addwidth = leftFix+rightFix;
						addheight = topFix+bottomFix;
					}
				}
				renderState.release(); // 释放
			} else {
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				if (boxShadow != null)
				{
					int leftFix = 0;
					int topFix = 0;
					int rightFix = 0;
					int bottomFix = 0;

					float spreadRadius = boxShadow.getRadius()/2.0f;
					if( spreadRadius > 0 )
					{
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();

						if( offsetX > 0 )
						{
							if( spreadRadius + offsetX > 0 )
								rightFix = Math.round(spreadRadius + offsetX);
						}
						else if( offsetX != 0 )
						{
							if( spreadRadius - offsetX > 0 )
								leftFix = Math.round(spreadRadius - offsetX);
						}

						if( offsetY > 0 )
						{
							if( spreadRadius + offsetY > 0 )
								bottomFix = Math.round(spreadRadius + offsetY);
						}
						else if( offsetY != 0 )
						{
							if( spreadRadius - offsetY > 0 )
								topFix = Math.round(spreadRadius - offsetY);
						}

						addwidth = leftFix+rightFix;
						addheight = topFix+bottomFix;
					}
				}
				renderState.release(); // 释放

			}
		}
	}


	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (element != null) {
				// The owner records this element as last focused before onfocus runs.
				element.owner.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}
		} else {
			if (element != null) {
				// On focus loss, the text is normalized the same way as in check: "0012.345"
				// becomes "12.34".
				String text=getText().toString();
				if(text==null){
					text="";
				}
				if(text!=null && text.length()>0){
					while (text.startsWith("0") && !text.startsWith("0.") && text.length()!=1){
						text = text.substring(1);
					}
					if(text.endsWith(".")){
						text = text.substring(0, text.length()-1);
					}
					if(text.contains(".")){
						if(text.indexOf(".")+3<text.length()){
							text = text.substring(0, text.indexOf(".")+3);
						}
					}

					if (min != -1) {
						boolean flag = true;
						if(minequ){
							flag = Double.valueOf(text)>=min;
						}else{
							flag = Double.valueOf(text)>min;
						}
						if (!flag) {
							if(minequ){
								// The message chosen depends on whether the minimum is inclusive;
								// amount.minstr supplies the bound shown.
								AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.minvaleq)+amount.minstr, this);
							}else{
								AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.minval)+amount.minstr, this);
							}
						}

					}

				}
				// The normalized text is stored even when the minimum check has failed.
				element.setAttribute("value", text);
				setText(text);
				moveCursonToEnd();
				// onblur runs after the value is written, so it sees the normalized text.
				element.onblur();
				refreshStyle();
			}
		}
	}

	/**
	 * 绘制背景、删除图标和边框
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order: background first, then the icon, then the text through super, and the
		// border on top.
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);

		if(element.focus && this.getText().length()>0){
			int selfWidth = this.realWidth;
			int selfHeight = this.realHeight;
			int scrollX = this.getScrollX();
			int scrollY = this.getScrollY();
			// Scroll offsets keep the icon fixed while the single-line text scrolls. Example:
			// realWidth 300 and a 40-wide icon put it at scrollX+256, a 4-pixel inset that the
			// touch hit area does not use.
			float top = scrollY + (selfHeight-removeBitmap.getHeight())/2 ;
			float left =  scrollX + selfWidth-4-removeBitmap.getWidth(); //w-4
			canvas.drawBitmap(removeBitmap, left, top, null);
		}

		super.onDraw(canvas);

		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	/**
	 * 按样式计算宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = 0;
		int heightSize = 0;
		int layoutWidthValue = 0;
		int layoutHeightValue = 0;

		// getMode of the EXACTLY constant yields EXACTLY, so both rebuilt specs are exact.
		int widthMode = MeasureSpec.getMode(android.view.View.MeasureSpec.EXACTLY);

		widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Without a width or height style, the real size is the size the spec offers.
		realWidth = widthSize;

		layoutWidthValue = widthSize;

		heightSize = MeasureSpec.getSize(heightMeasureSpec);
		realHeight = heightSize;
		layoutHeightValue = heightSize;


		layoutWidthValue += addwidth;
		layoutHeightValue += addheight;



		CssRenderState parentRenderState = null;
		Insets parentPaddingInsets = null;
		Insets parentBorderInsets = null;
		if(this.element!=null && this.element.getParentElement()!=null)
		{
			parentRenderState = this.element.getParentElement().getRenderState();
			parentPaddingInsets = parentRenderState.getPaddingInsets();

			parentBorderInsets = parentRenderState.getBorder().insets;
		}

		if(width != null)
		{
			// Unit 2 is a percentage of the parent's inner size. Example: parent realWidth 400,
			// padding 10+10, border 1+1 and 50% give (400-22)*0.5 = 189, before addwidth is added.
			if(width.unit == 2 ) //百分比
			{
				// The parent's view must implement UiComponent for this cast.
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent view = parentRenderState == null ? null : (UiComponent) element.getParentElement().getView();
				if( parentRenderState != null)
					layoutWidthValue =  (int)((view.getRealWidth() - parentPaddingInsets.left - parentPaddingInsets.right - parentBorderInsets.left - parentBorderInsets.right)*(width.value/100.0));
				else
					layoutWidthValue =  (int)(MeasureSpec.getSize(widthMeasureSpec)*(width.value/100.0));


			}
			// Unit 1 takes width.value as pixels; realWidth is updated so that onDraw and
			// percentage-sized children see the final width.
			widthSize = width.unit == 1 ? width.value : layoutWidthValue;
			widthSize += addwidth;
			realWidth = widthSize;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);



		}

		if(height != null)
		{
			if(height.unit == 2 ) //百分比
			{
				UiComponent view = parentRenderState == null ? null : (UiComponent) element.getParentElement().getView();
				if( parentRenderState != null)
					layoutHeightValue =  (int)((view.getRealHeight() - parentPaddingInsets.top - parentPaddingInsets.bottom - parentBorderInsets.top - parentBorderInsets.bottom)*(height.value/100.0));
				else
					layoutHeightValue =  (int)(MeasureSpec.getSize(heightMeasureSpec)*(height.value/100.0));
			}
			heightSize = height.unit == 1 ? height.value : layoutHeightValue;
			heightSize += addheight;
			realHeight = heightSize;
			// The height spec uses widthMode, which is EXACTLY.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, widthMode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Returns false for non-numeric text, for a value below min, or for one failing the max or
	 * digit limit; null or empty text passes.
	 */
	public boolean checkValue(String value) {
		boolean flag = false;
		try{
			if(value!=null && value.length()>0){
				double valueDouble;
				try{
					valueDouble = Double.parseDouble(value);
				}catch(Exception e){
					return flag;
				}

				try{
					// With min -1, a failing comparison falls through and does not reject the
					// value.
					if(minequ){
						if(valueDouble>=min){
							flag = true;
						}else if(min != -1){
							return flag;
						}
					}else{
						if(valueDouble>min){
							flag = true;
						}else if(min != -1){
							return flag;
						}
					}
				}catch(NumberFormatException e){
					return flag;
				}

				// The max applies only when there is no digit limit. Example: max 100 inclusive
				// accepts 100 and rejects 100.01.
				if(maxlen==-1){
					if(max!=-1){
						if(maxequ){
							if(valueDouble>max) return flag;
							flag = true;
						}else{
							if(valueDouble>=max){
								return flag;
							}
							flag = true;
						}
					}
				}else{
					// Counts the digits before the dot. Example: maxlen 5 accepts "12345.67" (dot
					// at index 5) but rejects "123456" and "123456.7".
					int dot_index = value.toString().indexOf(".");
					if(dot_index==-1){
						if(value.length()>maxlen){
							return flag;
						}
					}else if(value.indexOf(".")>maxlen){
						return flag;
					}
				}
			}
			// Reached only when no check above returned early.
			flag = true;
		}catch(Exception e){

		}
		return flag;
	}



	/**
	 * Used after each programmatic setText so that typing continues at the end of the text.
	 */
	public void moveCursonToEnd() {

		if(this.getText()!=null){
			Selection.setSelection(getText(), getText().length());
		}
	}
}
