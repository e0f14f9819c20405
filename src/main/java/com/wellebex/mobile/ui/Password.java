/*
 * A password input bound to a DOM element that replaces the system keyboard with a popup digit
 * pad, whose ten digits are shuffled with SecureRandom when the pad is built. bindElement drives
 * setup in a fixed order: it binds the view, runs initComponent (which builds the popup through
 * init), copies the element's render state into fields in applyStyle, and then fires onload. Focus
 * and touch open the pad and scroll the page content up when the field would sit under it. Losing
 * focus, the back key or detaching from the window close the pad and scroll the page back. Text
 * length is held to the element's minlen and maxlen. onDraw paints backgrounds, an optional
 * strength label, a clear icon and a border around the text.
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
import android.os.Build;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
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
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.ui.plus.AlertUtils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Styles are kept as fields copied from the element's render state, so onDraw and onMeasure read
 * them without going back to the element; applyStyle and refreshStyle fill them and
 * releaseResouces nulls most of them.
 */
public class Password extends EditText implements UiComponent {

	private static final String	TAG				= "Password";

	/**
	 * Null until bindElement and again after unbindElement. Several methods skip their work while
	 * it is null, but initComponent and onDraw read it without a check, so they need a bound
	 * element.
	 */
	protected Element2			element			= null;

	protected BackgroundImage	background		= null;
	protected ImageInfo			background9		= null;
	protected Insets			padding			= null;
	/**
	 * Starts as zero insets and is replaced only in applyStyle's non-FrameLayout branch, so
	 * onMeasure can subtract it in either layout until releaseResouces nulls it.
	 */
	protected Insets			margin			= new Insets(0, 0, 0, 0);
	protected BorderStyle		border			= null;
	protected float[][]			bRadiuss		= null;									//  角的边界弧度
	protected BoxShadow			boxShadow		= null;
	protected FontStyle			font			= null;
	protected Color2			fontColor		= null;
	protected Length			width			= null;
	protected Length			height			= null;
	/**
	 * Set on every onMeasure pass, with the shadow extra added when a width or height is styled;
	 * onDraw places the strength label and clear icon from these values.
	 */
	protected int				realWidth		= 0;
	protected int				realHeight		= 0;
	/**
	 * In applyStyle 0, 1 and 2 mean left/top, centre and right/bottom; -1 or any other value
	 * leaves that part of the layout gravity as it was.
	 */
	protected int				align			= -1;
	protected int				valign			= -1;
	/**
	 * 1 shows the view; applyStyle sets GONE for any other value.
	 */
	protected int				visibility		= 1;
	private int					textAlign		= -1;

	/**
	 * -1 means no limit. applyStyle fills both from the element's attributes and falls back to -1
	 * when an attribute is not an integer.
	 */
	public int					minlen			= -1;
	public int					maxlen			= -1;
	private Handler				handler			= null;
	private PopupWindow			popupWindow;
	private LinearLayout		rootview;
	private Context				context			= null;
	/**
	 * Drawn by onDraw at the right edge of the field; an empty string draws nothing.
	 */
	private String				strengthword	= "";
	/**
	 * Used only for the strength label; once a font is styled, its size follows the font size
	 * minus one.
	 */
	private Paint				paint			= new Paint();
	/**
	 * Pixels the box shadow needs outside the box on each axis; onMeasure adds them to the
	 * measured size.
	 */
	private int					addwidth		= 0;
	private int					addheight		= 0;
	private PasswordStrengthTextWatcher sTextWatcher;
	/**
	 * Pixels the page content was scrolled up when the pad opened; closeKeyBoardPanel scrolls back
	 * by exactly this amount once and then resets it.
	 */
	private int scrolldis=0;
	private boolean disable=false;
	/**
	 * Starting size of the strength label, before a styled font replaces it.
	 */
	private int strengthfontsize = 10;
	/**
	 * Clear icon, decoded lazily in applyStyle. Its width feeds the right padding, the label
	 * position and the touch hit box, so it must be loaded before drawing.
	 */
	private Bitmap removeBitmap;
	/**
	 * One listener instance is shared by every key on the pad; it tells keys apart by their label
	 * or by the finish and delete tags.
	 */
	private OnClickListener keydownOnClickListener = new KeyboardClickListener(this);

    /**
     * The handler runs the clear and redraw tasks that clear and updateComponent post to it.
     */
    public Password(final Context context, Handler handler) {
    	super(context);
    	this.handler = handler;
    	this.context = context;
    	//基本样式
        setBackgroundColor(Color.TRANSPARENT);
        setSingleLine();
        setLongClickable(false);
        setEllipsize(TextUtils.TruncateAt.END);
        // 0x81 combines the text input class with the password variation, so input methods and
        // autofill treat the field as a password.
        setInputType(0x81);
        paint.setAntiAlias(true);
        // Sets the default strength label size; applyStyle replaces it when the element has a
        // font.
        paint.setTextSize(AppConfig.convertPixels2dp(strengthfontsize));
    }
    /**
     * 关闭输入面板
     */
    private final void closeKeyBoardPanel() {
    	// scrolldis is zeroed before scrolling back, so a second close (for example focus loss
    	// followed by detach) does not move the page again.
    	if (popupWindow != null) {
    		if(scrolldis>0){
    			int dis = scrolldis;
    			scrolldis=0;
    			if(BrowserController.pageManager!=null && BrowserController.pageManager.rootPanel!=null && BrowserController.pageManager.rootPanel.contentView!=null){
    				BrowserController.pageManager.rootPanel.contentView.scrollBy(0, -dis);
    			}
    		}
    		popupWindow.dismiss();
    	}
    }

    /**
     * 隐藏系统的输入法
     */
    private void hideSysInput() {
    	// Without a window token the view is not attached, so there is no input method to hide.
    	if (this.getWindowToken() != null) {
    		InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    }

    /**
     * 判断键盘输入面板是否显示中
     */
    private final boolean isKeyBoardShowing() {
    	if (popupWindow != null) {
    		return popupWindow.isShowing();
    	}

    	return false;
    }

    /**
     * 在BACK事件, 关闭键盘输入面板
     */
    final boolean onCloseKeyBoardPanel() {
    	// Returns true only when a showing pad was closed. This lets onKeyDown consume the back
    	// key in that case alone.
    	boolean result = false;
    	if (isKeyBoardShowing()) {
    		closeKeyBoardPanel();
    		result = true;
    	}
    	return result;
    }

    /**
     * 弹出输入面板
     */
    private void showKeyBoardPanel() {
    	// Needs init to have created the popup and the parent to hold window focus. Otherwise
    	// nothing is shown and scrolldis keeps its old value.
    	if (popupWindow == null || isKeyBoardShowing()) {
    		return;
    	} else {
    		View rootView = (View) this.getParent();
    		if (rootView != null && rootView.hasWindowFocus()) {
    			if (popupWindow != null) {
    				popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    				if (Build.VERSION.SDK_INT < 24) {
    					popupWindow.update();
    				}
    				int[] location = new int[2];
    				this.getLocationOnScreen(location);
    				
    				// 控件被键盘遮挡时, 向上滚动页面内容
    				float dis = AppConfig.dip2px(240.0F);
    				if(BrowserController.pageManager!=null && BrowserController.pageManager.rootPanel!=null){
    					int[] panellocation = new int[2];
    					BrowserController.pageManager.rootPanel.getLocationOnScreen(panellocation);
    					// The usable height comes from AppConfig.viewHeight, except on a pad, where
    					// the panel's measured height is used.
    					int height = (int) AppConfig.viewHeight;
    					if(AppConfig.isPad){
    						height = BrowserController.pageManager.rootPanel.getMeasuredHeight();
    					}
    					int beforey = panellocation[1];
    					
    					float keyboardtop = height - dis;
    					int controlbottom = location[1] + this.getMeasuredHeight();
    					// Example: a panel top at 100 and a field bottom at 1000 give 1000 - 100 -
    					// 800 = 100, so the content scrolls up 100px. A zero or negative result
    					// means the field is already clear, and nothing scrolls.
    					scrolldis = (int) (controlbottom - beforey - keyboardtop);
    					if(scrolldis>0){
    						BrowserController.pageManager.rootPanel.contentView.scrollBy(0, scrolldis);
    					}
    				}
    			}
    		}
    	}
    }

    @Override
    public void applyStyle() {
    	// Does nothing until an element is bound.
    	if (element == null) {
    		return;
    	}
    	// The icon is decoded again if it was recycled, because the padding below and the drawing
    	// read its size.
    	if(removeBitmap==null||removeBitmap.isRecycled()){
    		removeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.remove);
    	}
    	String tip = element.getAttribute("tip");
    	String maxlenstr = element.getAttribute("maxlen");
    	String minlenstr = element.getAttribute("minlen");
    	String value = element.getAttribute("value");
    	if (tip != null) {
    		this.setHint(tip);
    	}
    	if (maxlenstr != null) {
    		try{
    			maxlen = Integer.parseInt(maxlenstr);
    		}catch (Exception e) {
    			maxlen = -1;
			}
    	}
    	if (minlenstr != null) {
    		try{
    			minlen = Integer.parseInt(minlenstr);
    		}catch (Exception e) {
    			minlen = -1;
			}
    	}
    	// The limits are parsed first so this check can use them. A value that breaks them is not
    	// shown, and the value attribute is emptied instead.
    	if (value != null) {
    		if (checkValue(value)) {
    			this.setText(value);
    			moveCursonToEnd();

    		} else {
    			clearDate();
    			this.setText("");
    		}
    	}
    	// An absent attribute parses as false. A field that is already enabled and focusable is
    	// left untouched.
    	disable = Boolean.parseBoolean(element.getAttribute("disable"));
		if(disable){
			setFocusable(false);
			setEnabled(false);
		}else{
			if(!isEnabled()||!isFocusable()){
				setEnabled(true);
				setFocusable(true);
			}
		}
    	// The render state is refreshed before it is read, and each branch releases it when done.
    	this.element.refreshRenderState();
		// Inside a FrameLayout the field keeps the layout params it was given, and only drawing,
		// padding, text alignment and font styles apply. Anywhere else it gets fresh WRAP_CONTENT
		// LinearLayout params that carry alignment gravity and margins.
		if (this.getParent() == null || (!(this.getParent() instanceof FrameLayout))) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(layoutParams);

			RenderState renderState = this.element.getRenderState();
			//样式
			visibility = renderState.getVisibility();
			align = renderState.getAlign();
			valign = renderState.getVAlign();
			textAlign=renderState.getTextAlign();
			// 标准盒子模型
			width = renderState.getWidth();
			height = renderState.getHeight();

			padding = renderState.getPaddingInsets();
			margin = renderState.getMarginInsets();
			font=renderState.getFont();
			fontColor=renderState.getColor();
			background=renderState.getBackground();
			background9=renderState.getBackground9();
			border=renderState.getBorder();
			bRadiuss=renderState.getBorderRadius();
			boxShadow=renderState.getBoxShadow();
			if(visibility == 1){
				this.setVisibility(View.VISIBLE);
			}else{
				this.setVisibility(View.GONE);
			}
			int oldFlags = this.getGravity();
			// Masking the bracket with the vertical mask keeps only CENTER_VERTICAL, so text-align
			// 0 gives CENTER_VERTICAL | LEFT and 2 gives CENTER_VERTICAL | RIGHT.
			if(textAlign == 0){
				this.setGravity((oldFlags & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT);
			}else if(textAlign == 1){
				this.setGravity(Gravity.CENTER);
			}else if(textAlign == 2){
				this.setGravity((oldFlags & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);
			}
			// align replaces only the horizontal bits and valign only the vertical bits, so align
			// 2 with valign 1 gives RIGHT | CENTER_VERTICAL.
			int gravity = layoutParams.gravity;
			if (align == 0) {
				gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
			} else if (align == 1) {
				gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
			} else if (align == 2) {
				gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
			}
			if (valign == 0) {
				gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
			} else if (valign == 1) {
				gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
			} else if (valign == 2) {
				gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
			}
			layoutParams.gravity = gravity;
			// 为删除图标和密码强度留出空间
			int left=0,right=0,top=0,bottom=0;
			addwidth=0;
			addheight=0;
			// The right padding grows by the icon width plus 8px, plus 20px more when strength is
			// on, so the text never runs under the icon or the label. For example, a 24px icon
			// with strength on adds 52px. Without the icon or padding, the insets start at zero.
			if (padding != null && removeBitmap!=null) {
				padding.right+=removeBitmap.getWidth()+8;
				if(Boolean.parseBoolean(this.element.getAttribute("strength"))){
					padding.right+=20;
				}

				left=padding.left;
				top=padding.top;
				right=padding.right;
				bottom=padding.bottom;
			}
			// Border widths are added on top of the padding so the text stays inside the drawn
			// border.
			if(border!=null){
				left+=border.insets.left;
				top+=border.insets.top;
				right+=border.insets.right;
				bottom+=border.insets.bottom;
			}
			if(boxShadow!=null){
				// Example: radius 4 gives factor 2. An offsetY of 3 gives a bottom extra of
				// round(3 + 2) = 5, and an offsetX of -2 gives a left extra of round(2 + 2) = 4,
				// so addwidth is 4 and addheight is 5.
				float factor=boxShadow.getRadius()/2.0F;
				if(factor>0){//有阴影
					float distanceX=boxShadow.getOffsetX();//阴影X轴偏移量
		        	float distanceY=boxShadow.getOffsetY();//阴影Y轴偏移量
		        	int shadow_left=0,shadow_right=0,shadow_top=0,shadow_bottom=0;
		        	if (distanceY>0) {//下方需要阴影
		        		if(distanceY+factor>0)
		        			shadow_bottom=Math.round(distanceY+factor);
					}else if (distanceY!=0) {//上方需要阴影
						if(factor-distanceY>0)
							shadow_top=Math.round(factor-distanceY);
					}
		        	if (distanceX>0) {//右侧需要阴影
						if(distanceX+factor>0)
							shadow_right=Math.round(distanceX+factor);
					}else if (distanceX!=0) {//左侧需要阴影
						if(factor-distanceX>0)
							shadow_left=Math.round(factor-distanceX);
					}
		        	addwidth=shadow_left+shadow_right;
		        	addheight=shadow_top+shadow_bottom;
		        	left+=shadow_left;
					top+=shadow_top;
					right+=shadow_right;
					bottom+=shadow_bottom;
				}
			}
			this.setPadding(left, top, right, bottom);

			// Margins go only into the LinearLayout params built above.
			if (margin != null) {
				layoutParams.leftMargin = margin.left;
				layoutParams.topMargin = margin.top;
				layoutParams.rightMargin = margin.right;
				layoutParams.bottomMargin = margin.bottom;
			}
			if(font!=null){
				this.setTextSize(font.size);
				// The strength label uses one size below the text so it fits beside the clear
				// icon.
				paint.setTextSize(AppConfig.convertPixels2dp(font.size-1));
				// Style 1 is bold and style 2 is italic; any other style leaves the typeface
				// unchanged.
				if(font.style==1){
					this.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
				}
				if (font.style==2) {
					this.setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
				}
			}
			if(fontColor!=null)
				this.setTextColor(fontColor.getRGB());
			renderState.release();
		}else{
			// FrameLayout branch: the same style fields and padding, but no layout params,
			// alignment or margins.
			RenderState renderState = this.element.getRenderState();
			//样式
			visibility = renderState.getVisibility();
			// 标准盒子模型
			width = renderState.getWidth();
			height = renderState.getHeight();
			font=renderState.getFont();
			fontColor=renderState.getColor();
			background=renderState.getBackground();
			background9=renderState.getBackground9();
			border=renderState.getBorder();
			padding = renderState.getPaddingInsets();
			textAlign=renderState.getTextAlign();
			bRadiuss=renderState.getBorderRadius();
			boxShadow=renderState.getBoxShadow();
			if(visibility == 1){
				this.setVisibility(View.VISIBLE);
			}else{
				this.setVisibility(View.GONE);
			}
			int oldFlags = this.getGravity();
			if(textAlign == 0){
				this.setGravity((oldFlags & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT);
			}else if(textAlign == 1){
				this.setGravity(Gravity.CENTER);
			}else if(textAlign == 2){
				this.setGravity((oldFlags & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);
			}
			// 为删除图标和密码强度留出空间
			int left=0,right=0,top=0,bottom=0;
			addwidth=0;
			addheight=0;
			if (padding != null && removeBitmap!=null) {
				padding.right+=removeBitmap.getWidth()+8;
				if(Boolean.parseBoolean(this.element.getAttribute("strength"))){
					padding.right+=20;
				}

				left=padding.left;
				top=padding.top;
				right=padding.right;
				bottom=padding.bottom;
			}
			if(border!=null){
				left+=border.insets.left;
				top+=border.insets.top;
				right+=border.insets.right;
				bottom+=border.insets.bottom;
			}
			if(boxShadow!=null){
				float factor=boxShadow.getRadius()/2.0F;
				if(factor>0){//有阴影
					float distanceX=boxShadow.getOffsetX();//阴影X轴偏移量
		        	float distanceY=boxShadow.getOffsetY();//阴影Y轴偏移量
		        	int shadow_left=0,shadow_right=0,shadow_top=0,shadow_bottom=0;
		        	if (distanceY>0) {//下方需要阴影
		        		if(distanceY+factor>0)
		        			shadow_bottom=Math.round(distanceY+factor);
					}else if (distanceY!=0) {//上方需要阴影
						if(factor-distanceY>0)
							shadow_top=Math.round(factor-distanceY);
					}
		        	if (distanceX>0) {//右侧需要阴影
						if(distanceX+factor>0)
							shadow_right=Math.round(distanceX+factor);
					}else if (distanceX!=0) {//左侧需要阴影
						if(factor-distanceX>0)
							shadow_left=Math.round(factor-distanceX);
					}
		        	addwidth=shadow_left+shadow_right;
		        	addheight=shadow_top+shadow_bottom;
		        	left+=shadow_left;
					top+=shadow_top;
					right+=shadow_right;
					bottom+=shadow_bottom;
				}
			}
            this.setPadding(left, top, right, bottom);
			
			if(font!=null){
				this.setTextSize(font.size);
				// In this branch bold is faked on the text paint instead of set through the
				// typeface, and the strength paint size is not changed.
				if(font.style==1){
					this.getPaint().setFakeBoldText(true);
				}else if (font.style==2) {
					this.setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
				}
			}
			if(fontColor!=null)
				this.setTextColor(fontColor.getRGB());
			renderState.release();
		}
    }

    @Override
    public void bindElement(Element2 element) {
    	// The order matters. The element must be set before initComponent reads its strength
    	// attribute, the popup exists before styling, and onload fires only after the view is
    	// styled.
    	this.element = element;
    	this.element.bindView(this);
    	initComponent(this.getContext());
    	applyStyle();
    	this.element.onload();
    }

    /**
     * An empty field passes. Only non-empty text shorter than minlen fails, for example 4
     * characters with minlen 6. maxlen is not checked because onTextChanged already cuts longer
     * input.
     */
    public boolean check() {
    	if(element==null){
    		return true;
    	}
    	String str=getText().toString();
    	if (str == null) {
    		str = "";
    	}
    	if (minlen != -1 && str != null && str.length() > 0 && str.length() < minlen) {
    		return false;
    	} else {
    		return true;
    	}
    }

    /**
     * 校验输入框的字符长度和文本内容
     */
    public boolean checkValue(String str) {
    	// null or empty input passes. Otherwise, with minlen 6 and maxlen 8, "12345" fails,
    	// "123456" passes and "123456789" fails; a limit of -1 is skipped.
    	if (str == null || str.length() <= 0) {
    		return true;
    	}
    
    	if ((minlen != -1 && str.length() < minlen) || (maxlen != -1 && str.length() > maxlen)) {
    		return false;
    	} else {
    		return true;
    	}
    }

    /**
     * The attribute is emptied at once, while the shown text is cleared later by a
     * PasswordClearTask posted to the handler.
     */
    public void clear() {
    	if (this.element != null) {
    		this.element.setAttribute("value", "");
    	}
    	handler.post(new PasswordClearTask(this));
    }

    /**
     * Empties only the element's value attribute; the text in the field is left as it is.
     */
    public void clearDate() {
    	if (this.element != null) {
    		this.element.setAttribute("value", "");
    	}
    }

    public View createKeyBoardView(Context mContext) {
    	// AppConfig.keyboardFeedback chooses between the two pad layouts. Both must use the same
    	// key ids.
    	LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	if (AppConfig.keyboardFeedback) {
    		rootview = (LinearLayout) layoutInflater.inflate(R.layout.passwordkeyboard, null);
    	} else {
    		rootview = (LinearLayout) layoutInflater.inflate(R.layout.passwordkeyboardnofeedback, null);
    	}

    	//随机排列数字
    	String keys[] = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
    	// SecureRandom makes the digit order hard to predict from earlier layouts.
    	Random random = new SecureRandom();
    	// This shuffles all ten digits uniformly, swapping each position with a random earlier
    	// or same position; a swap where k equals m is skipped.
    	for (int k = keys.length - 1; k > 0; k--) {
    		int m = random.nextInt(k + 1);

    		if (k != m) {
    			String tmp = keys[k];
    			keys[k] = keys[m];
    			keys[m] = tmp;
    		}

    	}
    	//填充值，填充点击事件
    	for (int i = 0; i < rootview.getChildCount(); i++) {
    		View v = rootview.getChildAt(i);
    		if(v!=null){
    			if(v instanceof LinearLayout){
    				LinearLayout lv=(LinearLayout) v;
    				for (int j = 0; j < lv.getChildCount(); j++) {
    					v=lv.getChildAt(j);
    					if(v==null){
    						continue;
    					}
    					int keyCode=v.getId();
    					switch (keyCode) {
    					// Here continue moves on to the next child, so views without an id get no
    					// listener. A view with any other id still gets one.
    					case View.NO_ID:
    						continue;
    					case R.id.keyboard11:
    						((Button) v).setText(keys[0]);
    						break;
    					case R.id.keyboard12:
    						((Button) v).setText(keys[1]);
    						break;
    					case R.id.keyboard13:
    						((Button) v).setText(keys[2]);
    						break;
    					case R.id.keyboard21:
    						((Button) v).setText(keys[3]);
    						break;
    					case R.id.keyboard22:
    						((Button) v).setText(keys[4]);
    						break;
    					case R.id.keyboard23:
    						((Button) v).setText(keys[5]);
    						break;
    					case R.id.keyboard31:
    						((Button) v).setText(keys[6]);
    						break;
    					case R.id.keyboard32:
    						((Button) v).setText(keys[7]);
    						break;
    					case R.id.keyboard33:
    						((Button) v).setText(keys[8]);
    						break;
    					case R.id.keyboard42:
    						((Button) v).setText(keys[9]);
    						break;
    					case R.id.keyboard41:
    						v.setTag("finish");
    						break;
    					case R.id.keyboard43:
    						v.setTag("delete");
    						break;
    					}
    					v.setOnClickListener(keydownOnClickListener);
    				}
    			}

    		}

    	}

    	return rootview;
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

    public String getStrengthString() {
    	return strengthword;
    }

    public void init(Context mContext) {
    	// The popup is built only on the first call. Later calls just reapply masking and move the
    	// cursor to the end.
    	this.context = mContext;
    	//弹窗界面初始化
    	if (popupWindow == null) {
    		View view = createKeyBoardView(mContext);
    		view.setVisibility(View.VISIBLE);

    		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		// 16 is the adjust-resize soft input mode.
    		popupWindow.setSoftInputMode(16);
    		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    	}

    	// Masks the text with dots whatever the input type.
    	this.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	this.setSelection(getText().length());
    }

    @Override
    public void initComponent(Context mContext) {
    	// Empties the value attribute first. Because bindElement runs this before applyStyle,
    	// applyStyle then reads the emptied value and the field starts empty.
    	clearDate();
    	// The strength watcher is added only when strength is "true". Each call adds another
    	// watcher.
    	if(Boolean.parseBoolean(this.element.getAttribute("strength"))){
    		sTextWatcher = new PasswordStrengthTextWatcher(this);
    		this.addTextChangedListener(sTextWatcher);
    	}
    	init(mContext);

    }

    /**
     * Puts the cursor after the last character so typing on the pad appends.
     */
    public void moveCursonToEnd() {
    	if(this.getText()!=null)
    		Selection.setSelection(this.getText(), this.getText().length());
	}

    /**
     * 从窗口移除时关闭键盘面板
     */
    @Override
    protected void onDetachedFromWindow() {
    	// Closing before detaching also scrolls back any page content moved for the pad.
    	closeKeyBoardPanel();
    	super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// Backgrounds go under the text and the border over it, because super.onDraw draws the
    	// text between the two.
    	ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
    	ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
    	if(strengthword!=null&&strengthword.length()!=0){
    		float fontsize=paint.getTextSize();
    		
    		paint.setColor(Color.BLACK);
    		int width = this.realWidth;
    		int height = this.realHeight;
    		// Adding the scroll offsets keeps the label and icon fixed at the right edge when long
    		// text scrolls the content sideways.
    		int scrollX=this.getScrollX();
            int scrollY=this.getScrollY();
            paint.setTextAlign(Paint.Align.RIGHT);
            // The label's right edge sits icon width + 3px in from the right. A y of (fontsize +
            // height) / 2 puts the baseline near mid-height; for example, 30 and 90 give 60.
            canvas.drawText(strengthword, width+scrollX-removeBitmap.getWidth()-3, scrollY+(fontsize+height)/2, paint);
    	}
		// The icon shows only while the element has focus and the text is non-empty, which matches
		// the condition for the hit test in onTouchEvent.
		if(element.focus&&getText().length()>0){
			int width = this.realWidth;
    		int height = this.realHeight;
            int scrollX = this.getScrollX();
    		int scrollY = this.getScrollY();
			float top = scrollY+(height-removeBitmap.getHeight())/2;
			float left = width + scrollX - 4 - removeBitmap.getWidth();
			canvas.drawBitmap(removeBitmap, left, top, null);
		}
    	
    	super.onDraw(canvas);


    	ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    	// On focus loss, the pad closes and a non-empty value shorter than minlen raises an alert
    	// by the same rule as check(). The blur handler runs next, and the style is refreshed.
    	super.onFocusChanged(focused, direction, previouslyFocusedRect);
    	if (!focused) {
    		closeKeyBoardPanel();
    		if (element != null) {
    			String str=getText().toString();
    			if (str == null) {
    				str = "";
    			}
    			if (minlen != -1 && str != null && str.length() > 0 && str.length() < minlen) {
    				AlertUtils.showErrorInfo(element, ResourceText.getText(R.string.minlen)+minlen, this);
    			}
    			this.element.onblur();
    			refreshStyle();
    		}
    	} else {
    		// On focus gain, the element becomes the document's last focused element and its focus
    		// handler runs before the pad opens.
    		if (element != null) {
    			((HtmlDocument) element.owner).scriptExecutor.hideInput(element);
    			this.element.owner.setLastFocusElement(this.element);
    			this.element.onfocus();
    			refreshStyle();
    		}

    		if (popupWindow == null || !popupWindow.isShowing()) {
    			showKeyBoardPanel();
    		}
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// When the pad is closed, back returns false without calling super, so this view leaves
    	// the key unhandled.
    	if (keyCode == 0x4) {
    		//回退键退出安全键盘
    		return onCloseKeyBoardPanel();
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY, so every spec this method rebuilds is exact.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int specwSize = MeasureSpec.getSize(widthMeasureSpec);
		int specHSize = MeasureSpec.getSize(heightMeasureSpec);
		// Without a styled width or height, the real size is the incoming size, and the incoming
		// spec goes to super unchanged.
		realWidth=specwSize;
		realHeight=specHSize;
		specwSize=specwSize+addwidth;
		specHSize=specHSize+addheight;
		CssRenderState renderState=null;
		Insets parentPadding=null;
		Insets boderInsets=null;
		// The parent's padding and border are read only when a parent element exists. A null
		// render state later selects the fallback to the incoming size.
		if(element!=null&&element.getParentElement()!=null){
			renderState=element.getParentElement().getRenderState();
			parentPadding=renderState.getPaddingInsets();
			boderInsets=renderState.getBorder().insets;
		}
		if (width != null) {
			// Unit 2 is a percentage of the parent's real width less this view's margins and the
			// parent's padding and border. For example, 400 - 20 - 10 - 2 = 368 at 50% gives 184.
			if (this.width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of the
				// incoming size.
				UiComponent component = renderState == null ? null : (UiComponent) element.getParentElement().getView();
				if (renderState != null) {
					specwSize = (int) ((component.getRealWidth() - margin.left - margin.right - parentPadding.left - parentPadding.right - boderInsets.left
							- boderInsets.right) * (this.width.value / 100d));
				}else {
					specwSize = (int)(MeasureSpec.getSize(widthMeasureSpec)*(this.width.value/100d));
				}
			}
			// Unit 1 uses the value as given. The shadow extra is then added, so a width of 200
			// with addwidth 6 measures 206.
			realWidth=this.width.unit == 1? this.width.value : specwSize;
			realWidth=realWidth+addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, specMode);
		}
		if (height != null) {
			// Height follows the same rules as width, using the top and bottom insets.
			if (this.height.unit == 2) {
				UiComponent component = renderState == null ? null : (UiComponent) element.getParentElement().getView();
				if (renderState != null) {
					specHSize = (int) ((component.getRealHeight() - margin.top - margin.bottom - parentPadding.top - parentPadding.bottom - boderInsets.top
							- boderInsets.bottom) * (this.height.value / 100d));
				}else {
					specHSize = (int)(MeasureSpec.getSize(heightMeasureSpec)*(this.height.value/100d));
				}
			}
			realHeight=this.height.unit == 1? this.height.value : specHSize;
			realHeight=realHeight+addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, specMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    	// 自动清空多输入的字符, 只保留设置的maxlength的个数
    	if (element != null && maxlen > 0 && text.length() > maxlen) {
    		Toast.makeText(context, context.getResources().getString(R.string.inputmaxlen, maxlen), Toast.LENGTH_SHORT).show();
    		this.setText(text.subSequence(0, maxlen));
    		moveCursonToEnd();
    	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //  是否弹出键盘
    	if(!disable){
    		if ( popupWindow == null || !popupWindow.isShowing()) {
    			showKeyBoardPanel();
    		}
    	}
    	this.hideSysInput();
    	this.requestFocus();
    	this.requestFocusFromTouch();
    	switch (event.getAction()) {
    	// hover drives the hover style that refreshStyle picks up.
    	case MotionEvent.ACTION_DOWN: {
    		if (element != null) {
    			element.hover = true;
    		}
    		refreshStyle();
    		break;
    	}
    	case MotionEvent.ACTION_UP: {
    		if (element != null) {
    			this.element.hover = false;
    			if (element != null&&element.focus) {
    				if(getText().length()!=0&&removeBitmap!=null&&!removeBitmap.isRecycled()){
    					// The hit box is the icon's width at the right end of the measured width,
    					// centred vertically. A tap there clears both the attribute and the text
    					// before onclick fires.
    					if ((event.getX() >= this.getMeasuredWidth() - removeBitmap.getWidth() && event.getX() <= this.getMeasuredWidth())
    							&& (event.getY() >= (this.getMeasuredHeight() - removeBitmap.getHeight())/2 && event.getY() <= (this.getMeasuredHeight()+removeBitmap.getHeight())/2)) {
    						this.element.setAttribute("value", "");
    						this.setText("");
    					}
    				}
    			}
    			this.element.onclick();
    		}
    		refreshStyle();
    		break;
    	}
    	}
    	// The event is always consumed, so EditText's own touch handling, such as placing the
    	// cursor by tap, never runs.
    	return true;
    }

    public void refreshStyle() {
    	// Re-reads only the size, background, border, radius and shadow styles, and recomputes the
    	// shadow extras used by onMeasure. Padding, gravity, fonts and visibility set in
    	// applyStyle stay as they were. Both branches do the same work.
    	if(this.element!=null){
			this.element.refreshRenderState();
			// Reset first, so a style with no shadow leaves both extras at zero.
			addwidth = 0;
			addheight = 0;
			if (this.getParent() == null || (!(this.getParent() instanceof FrameLayout))) {
				RenderState renderState=this.element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background=renderState.getBackground();
				background9=renderState.getBackground9();
				border=renderState.getBorder();
				bRadiuss=renderState.getBorderRadius();
				boxShadow=renderState.getBoxShadow();
				if(boxShadow!=null){
					int left=0,right=0,top=0,bottom=0;
					float factor=boxShadow.getRadius()/2.0F;
					if(factor>0){//有阴影
						float distanceX=boxShadow.getOffsetX();//阴影X轴偏移量
			        	float distanceY=boxShadow.getOffsetY();//阴影Y轴偏移量
			        	if (distanceY>0) {//下方需要阴影
			        		if(distanceY+factor>0)
			        			bottom=Math.round(distanceY+factor);
						}else if (distanceY!=0) {//上方需要阴影
							if(factor-distanceY>0)
								top=Math.round(factor-distanceY);
						}
			        	if (distanceX>0) {//右侧需要阴影
							if(distanceX+factor>0)
								right=Math.round(distanceX+factor);
						}else if (distanceX!=0) {//左侧需要阴影
							if(factor-distanceX>0)
								left=Math.round(factor-distanceX);
						}
			        	addwidth=left+right;
			        	addheight=top+bottom;
					}
				}
				renderState.release();
            }else{
            	RenderState renderState=this.element.getRenderState();
    			width = renderState.getWidth();
    			height = renderState.getHeight();
    			background=renderState.getBackground();
    			background9=renderState.getBackground9();
    			border=renderState.getBorder();
    			bRadiuss=renderState.getBorderRadius();
    			boxShadow=renderState.getBoxShadow();
    			if(boxShadow!=null){
    				int left=0,right=0,top=0,bottom=0;
    				float factor=boxShadow.getRadius()/2.0F;
    				if(factor>0){//有阴影
    					float distanceX=boxShadow.getOffsetX();//阴影X轴偏移量
    		        	float distanceY=boxShadow.getOffsetY();//阴影Y轴偏移量
    		        	if (distanceY>0) {//下方需要阴影
    		        		if(distanceY+factor>0)
    		        			bottom=Math.round(distanceY+factor);
    					}else if (distanceY!=0) {//上方需要阴影
    						if(factor-distanceY>0)
    							top=Math.round(factor-distanceY);
    					}
    		        	if (distanceX>0) {//右侧需要阴影
    						if(distanceX+factor>0)
    							right=Math.round(distanceX+factor);
    					}else if (distanceX!=0) {//左侧需要阴影
    						if(factor-distanceX>0)
    							left=Math.round(factor-distanceX);
    					}
    		        	addwidth=left+right;
    		        	addheight=top+bottom;
    				}
    			}
    			renderState.release();
            }
		}
    }

    @Override
    public void releaseResouces() {
    	// The pad is closed and the page scroll undone before the fields are cleared. The popup
    	// object is kept; only the pad view's children are removed.
    	onCloseKeyBoardPanel();
    	margin = null;
    	padding = null;
    	border = null;
    	font = null;
    	fontColor =null;
    	width = null;
    	height = null;
        if (rootview != null) {
            rootview.removeAllViews();
            rootview = null;
        }
    }

    public void setStrengthString(String strength) {
    	// onDraw shows the new text on the next redraw; this method does not invalidate the view.
    	this.strengthword=strength;
    }

    @Override
    public void unbindElement() {
    	// onunload fires while the element is still set; after that the view drops the element and
    	// its styles.
    	if(this.element != null){
    		this.element.onunload();
    	}
    	this.element = null;
    	releaseResouces();
    }

    @Override
    public void updateComponent() {
    	// Needs both a handler and a bound element. The value attribute is emptied at once, and a
    	// PasswordRedrawTask is posted to the handler.
    	if (handler != null && element!= null) {
    		this.element.setAttribute("value", "");
    		handler.post(new PasswordRedrawTask(this));
    	}
    }
    
}
