/*
 * A password field that never uses touch input for editing and instead shows its own keyboard in a
 * PopupWindow. The popup is built once in init, shown on touch or focus gain, and closed on focus
 * loss, back key, detach or a control key handled by KeyboardClickListener. When shown, the
 * browser page's content view is scrolled up so the field clears the keyboard, and the distance is
 * kept in scrolldis. Closing scrolls back by that same distance. The keyboard views sit in
 * package-private fields so the listener can swap pads, and unbindElement empties and drops them.
 */
package com.wellebex.mobile.passkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.AppConfig;

import java.security.SecureRandom;

/**
 * EditText that types through its own on-screen keyboard shown in a PopupWindow at the bottom of
 * the parent's window. The keyboard is built once per instance, with digit keys shuffled on every
 * build and letter and symbol keys shuffled when AppConfig.keyboardRandom is set. Entered text is
 * masked like a normal password field.
 */
public class PasswordEdit extends EditText {
	/**
	 * Pixels the content view was scrolled up when the panel opened. It is reset to 0 before
	 * scrolling back, so a second close never undoes the scroll twice.
	 */
	private int scrolldis = 0;
	private PopupWindow popupWindow = null;
	/**
	 * The 26 letter buttons filled by createKeyBoardView, where slot k holds letter[k]. Shift
	 * rewrites their labels.
	 */
	Button[] abc=new Button[26];

	
	/**
	 * Created in the field initializer with this; the listener only stores the reference, so it
	 * can be built before init runs.
	 */
	private View.OnClickListener keydownOnClickListener = new KeyboardClickListener(this);

	/**
	 * 隐藏软键盘
	 */
	private final void closeKeyBoardPanel() {
		// Does nothing when no popup was ever built. The scroll is undone only for a positive
		// distance.
		if (popupWindow != null) {
			// 恢复系统的scrollTo
			if (scrolldis > 0) {
				int tmp = scrolldis;
				scrolldis = 0;
				if(com.wellebex.mobile.hsbrowser.BrowserController.pageManager!=null){
					if(com.wellebex.mobile.hsbrowser.BrowserController.pageManager.rootPanel!=null){
						if(com.wellebex.mobile.hsbrowser.BrowserController.pageManager.rootPanel.contentView!=null){
							// When any link in this chain is null the undo is skipped, but
							// scrolldis is already 0.
							com.wellebex.mobile.hsbrowser.BrowserController.pageManager.rootPanel.contentView.scrollBy(0, -tmp);
						}
					}
				}
			}
			popupWindow.dismiss();
		}
	}
	/**
	 * 检测软键盘是否打开
	 */
	 private  final boolean isKeyBoardShowing(){
		// Reports false when no popup exists.
		return (popupWindow != null) ? popupWindow.isShowing()
				: false;
	}
	/**
	 * Returns whether a visible panel was actually closed; onKeyDown uses this result for the back
	 * key.
	 */
	final boolean onCloseKeyBoardPanel() {
		if (isKeyBoardShowing()){
			closeKeyBoardPanel();
			return true;
		}
		return false;
	}

	private void showKeyBoardPanel() {
		// Returns without showing when the field has no parent or the parent's window lacks focus.
		if (popupWindow != null && !isKeyBoardShowing()) {
			View parent = (View) getParent();
			if (parent == null || !parent.hasWindowFocus())
				return;
			
	    	if (popupWindow != null) {
	    		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	    		if(Build.VERSION.SDK_INT<24){
	    			popupWindow.update();
	    		}
    			int[] location = new int[2];
    			getLocationOnScreen(location);
    			// The keyboard height is a fixed 240dp estimate, not measured from the popup.
    			float kbHeight = AppConfig.dip2px(240);//获取键盘高度
    			int pageY = (int) AppConfig.viewHeight;
				//添加点击后界面滚动功能
    				//调整WebView位移
				if(com.wellebex.mobile.hsbrowser.BrowserController.pageManager!=null){
					if(com.wellebex.mobile.hsbrowser.BrowserController.pageManager.rootPanel!=null){
		    			int[] webLocation = new int[2];
		    			com.wellebex.mobile.hsbrowser.BrowserController.pageManager.rootPanel.getLocationOnScreen(webLocation);
		    			
		    			// On pads the visible height is the page container's measured height
		    			// rather than AppConfig.viewHeight.
		    			if(AppConfig.isPad)
		    				pageY = com.wellebex.mobile.hsbrowser.BrowserController.pageManager.rootPanel.getMeasuredHeight();
		    			
		    			// The result is the field's bottom on screen, minus the root panel's top,
		    			// minus the height left above the keyboard. Example: 900 + 100 - 100 -
		    			// (1200 - 600) = 300, so the content scrolls up 300. A value of zero or
		    			// less means the field is already visible, and close will not undo it.
		    			scrolldis = (int)(location[1] + getMeasuredHeight() - webLocation[1] - (pageY - kbHeight));
		    			
		    			if(scrolldis>0){
							com.wellebex.mobile.hsbrowser.BrowserController.pageManager.rootPanel.contentView.scrollBy(0, scrolldis);
		    			}
					}
				}
				
			}
		}
	}

	/**
	 * Kept so the listener can reach the input method service.
	 */
	Context context;
	/*
	 * 创建键盘弹出window
	 */
	public View createKeyBoardView(Context context) {
		// Builds the panel: rootview with its control buttons, plus three pads. Only the numeric
		// pad is attached. The method labels and tags each key that has an id and gives it the
		// listener, then returns rootview as the popup's content. init calls it once per popup.
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// AppConfig.keyboardFeedback picks one of two layout sets for all four views. Each pad is
		// inflated against rootview only for layout params and is not attached here.
		if(AppConfig.keyboardFeedback)
			rootview = (LinearLayout) factory.inflate(R.layout.keyboardspan, null);
		else
			rootview = (LinearLayout) factory.inflate(R.layout.keyboardspannokeyback, null);
		if(AppConfig.keyboardFeedback)
			numkeyboard = (LinearLayout) factory.inflate(R.layout.keyboardnum, rootview, false);
		else
			numkeyboard = (LinearLayout) factory.inflate(R.layout.keyboardnumnokeyback, rootview, false);

		if(AppConfig.keyboardFeedback)
			abckeyboard = (LinearLayout) factory.inflate(R.layout.keyboardabc, rootview, false);
		else
			abckeyboard = (LinearLayout) factory.inflate(R.layout.keyboardabcnokeyback, rootview, false);
		if(AppConfig.keyboardFeedback)
			symbolkeyboard = (LinearLayout) factory.inflate(R.layout.keyboardsymbol, rootview, false);
		else
			symbolkeyboard = (LinearLayout) factory.inflate(R.layout.keyboardsymbolnokeyback, rootview, false);
			// These buttons come from rootview's layout, and the listener recognises them by
			// identity.
			sysinput = (Button) rootview.findViewById(R.id.keyboardsysinput);
			sysinput.setOnClickListener(keydownOnClickListener);
			// Only the exact string "false" hides the system-input button; INVISIBLE keeps its
			// space in the row.
			if("false".equals(com.wellebex.mobile.tool.AppConfig.keyboardSwitch)) {
				sysinput.setVisibility(View.INVISIBLE);
			}
			finish = (Button) rootview.findViewById(R.id.finish);
			finish.setOnClickListener(keydownOnClickListener);
			cancel = (Button) rootview.findViewById(R.id.cancel);
			cancel.setOnClickListener(keydownOnClickListener);
			// Each build shuffles all digits with a Fisher-Yates pass drawn from SecureRandom, so
			// every order is equally likely. Example: a=2, b=7 exchanges "3" and "8".
			String[] number = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
			
			SecureRandom secureRandom = new SecureRandom();
			for(int a=number.length-1; a>0;a--){
				int b = secureRandom.nextInt(a + 1);
				if(a != b){
					String ini = number[a];
					number[a] = number[b];
					number[b] = ini;
				}
			}
			
			// Each LinearLayout child of the pad is a row, and its keys are matched by id. Keys
			// 12-14, 22-24, 32-34 and 43 take number[0] to number[9] in that order. Key 15
			// deletes, 41 switches to letters and 45 switches to symbols.
			for (int i = 0; i < numkeyboard.getChildCount(); i++) {
				View view = numkeyboard.getChildAt(i);
				if (view != null && view instanceof LinearLayout) {
					LinearLayout linearLayout = (LinearLayout) view;
					for (int j = 0; j < linearLayout.getChildCount(); j++) {
						View v = linearLayout.getChildAt(j);
						if (v != null) {
							int id = v.getId();
							switch (id) {
							case -1:{
								// 无id的子view不设置点击监听
								continue;
							}
							case R.id.keyboard12:{
								((Button) v).setText(number[0]);
								break;
							}
							case R.id.keyboard13:{
								((Button) v).setText(number[1]);
								break;
							}
							case R.id.keyboard14:{
								((Button) v).setText(number[2]);
								break;
							}
							case R.id.keyboard15:{
								v.setTag("delete");
								break;
							}
							case R.id.keyboard22:{
								((Button) v).setText(number[3]);
								break;
							}
							case R.id.keyboard23:{
								((Button) v).setText(number[4]);
								break;
							}
							case R.id.keyboard24:{
								((Button) v).setText(number[5]);
								break;
							}
							case R.id.keyboard32:{
								((Button) v).setText(number[6]);
								break;
							}
							case R.id.keyboard33:{
								((Button) v).setText(number[7]);
								break;
							}
							case R.id.keyboard34:{
								((Button) v).setText(number[8]);
								break;
							}
							case R.id.keyboard41:{
								v.setTag("abc");
								break;
							}
							case R.id.keyboard43:{
								((Button) v).setText(number[9]);
								break;
							}
							case R.id.keyboard45:{
								v.setTag("#+=");
								break;
							}
								
							default:
								break;
							}
							// Every key with an id gets the listener, including those in the
							// default branch; untagged Buttons then insert their own label.
							v.setOnClickListener(keydownOnClickListener);
						}
					}
				}
			}
			// The keyboard opens on the numeric pad; the listener attaches the other pads on a
			// switch.
			rootview.addView(numkeyboard);
			
			// The letters are listed in QWERTY row order, so an unshuffled pad shows the usual
			// layout.
			String[] letter = new String[] { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m" };
			// Letters and symbols are shuffled only when AppConfig.keyboardRandom, otherwise they
			// keep the listed order, with the same shuffle as the digits.
			if(AppConfig.keyboardRandom)
				for(int a=letter.length-1; a>0;a--){
					int b = secureRandom.nextInt(a + 1);
					if(a != b){
						String ini = letter[a];
						letter[a] = letter[b];
						letter[b] = ini;
					}
				}
			 // Ids 11-19 and 10 form the first row, 21-29 the second and 32-38 the third. Key 31
			 // is shift with the starting tag "shiftoff", which matches the lowercase labels. Key
			 // 39 deletes, 41 switches to digits, 42 is space and 43 switches to symbols. The same
			 // ids recur across pads because each pad is searched on its own.
			 for (int i = 0; i < abckeyboard.getChildCount(); i++) {
				View view = abckeyboard.getChildAt(i);
				if (view != null && view instanceof LinearLayout) {
					LinearLayout linearLayout = (LinearLayout) view;
					for (int j = 0; j < linearLayout.getChildCount(); j++) {
						View v = linearLayout.getChildAt(j);
						if (v != null) {
							int id = v.getId();
							switch (id) {
							case -1:{
								continue;
								}
							case R.id.keyboard11:{
								((Button) v).setText(letter[0]);
								abc[0] = (Button)v;
								break;
								}
							case R.id.keyboard12:{
								((Button) v).setText(letter[1]);
								abc[1] = (Button)v;
								break;
								}
							case R.id.keyboard13:{
								((Button) v).setText(letter[2]);
								abc[2] = (Button)v;
								break;
								}
							case R.id.keyboard14:{
								((Button) v).setText(letter[3]);
								abc[3] = (Button)v;
								break;
								}
							case R.id.keyboard15:{
								((Button) v).setText(letter[4]);
								abc[4] = (Button)v;
								break;
								}
							case R.id.keyboard16:{
								((Button) v).setText(letter[5]);
								abc[5] = (Button)v;
								break;
								}
							case R.id.keyboard17:{
								((Button) v).setText(letter[6]);
								abc[6] = (Button)v;
								break;
								}
							case R.id.keyboard18:{
								((Button) v).setText(letter[7]);abc[7] = (Button)v;
								break;
								}
							case R.id.keyboard19:{
								((Button) v).setText(letter[8]);
								abc[8] = (Button)v;
								break;
								}
							case R.id.keyboard10:{
								((Button) v).setText(letter[9]);
								abc[9] = (Button)v;
								break;
								}
							case R.id.keyboard21:{
								((Button) v).setText(letter[10]);
								abc[10] = (Button)v;
								break;
								}
							case R.id.keyboard22:{
								((Button) v).setText(letter[11]);
								abc[11] = (Button)v;
								break;
								}
							case R.id.keyboard23:{
								((Button) v).setText(letter[12]);
								abc[12] = (Button)v;
								break;
								}
							case R.id.keyboard24:{
								((Button) v).setText(letter[13]);
								abc[13] = (Button)v;
								break;
								}
							case R.id.keyboard25:{
								((Button) v).setText(letter[14]);
								abc[14] = (Button)v;
								break;
								}
							case R.id.keyboard26:{
								((Button) v).setText(letter[15]);
								abc[15] = (Button)v;
								break;
								}
							case R.id.keyboard27:{
								((Button) v).setText(letter[16]);
								abc[16] = (Button)v;
								break;
								}
							case R.id.keyboard28:{
								((Button) v).setText(letter[17]);
								abc[17] = (Button)v;
								break;
								}
							case R.id.keyboard29:{
								((Button) v).setText(letter[18]);
								abc[18] = (Button)v;
								break;
								}
							case R.id.keyboard31: {
								v.setTag("shiftoff");
								break;
								}
							case R.id.keyboard32:{
								((Button) v).setText(letter[19]);
								abc[19] = (Button)v;
								break;
								}
							case R.id.keyboard33:{
								((Button) v).setText(letter[20]);
								abc[20] = (Button)v;
								break;
								}
							case R.id.keyboard34:{
								((Button) v).setText(letter[21]);
								abc[21] = (Button)v;
								break;
								}
							case R.id.keyboard35:{
								((Button) v).setText(letter[22]);
								abc[22] = (Button)v;
								break;
								}
							case R.id.keyboard36:{
								((Button) v).setText(letter[23]);
								abc[23] = (Button)v;
								break;
								}
							case R.id.keyboard37:{
								((Button) v).setText(letter[24]);
								abc[24] = (Button)v;
								break;
								}
							case R.id.keyboard38:{
								((Button) v).setText(letter[25]);
								abc[25] = (Button)v;
								break;
								}
							case R.id.keyboard39:{
								v.setTag("delete");
								break;
								}
							case R.id.keyboard41:{
								v.setTag("123");
								break;
								}
							case R.id.keyboard42:{
								v.setTag("space");
								break;
								}
							case R.id.keyboard43:{
								v.setTag("#+=");
								break;
								}
							default:
								break;
							}
							v.setOnClickListener(keydownOnClickListener);
						}
					}
				}
			}
			 
			// The 28 symbols go to ids 11-19 and 10 (indexes 0-9), 21-29 (10-18), 20 (19) and
			// 31-38 (20-27).
			String[] symbol = new String[] { "~", "`", "!", "@", "#", "$", "%", "^", "&", "?", "(", ")", "_", "-", "+", "=", "{", "[", "}", "]", ";", "\"", "'", "|", "\\", "<", ">", "." };
			if(AppConfig.keyboardRandom)
				for(int a=symbol.length-1; a>0;a--){
					int b = secureRandom.nextInt(a + 1);
					if(a != b){
						String ini = symbol[a];
						symbol[a] = symbol[b];
						symbol[b] = ini;
					}
				}
			 for (int i = 0; i < symbolkeyboard.getChildCount(); i++) {
				View view = symbolkeyboard.getChildAt(i);
				if (view != null && view instanceof LinearLayout) {
					LinearLayout linearLayout = (LinearLayout) view;
					for (int j = 0; j < linearLayout.getChildCount(); j++) {
						View v = linearLayout.getChildAt(j);
						if (v != null) {
							int id = v.getId();
							switch (id) {
							case -1: {
								continue;
							}
							case R.id.keyboard11: {
								((Button) v).setText(symbol[0]);
								break;
							}
							case R.id.keyboard12: {
								((Button) v).setText(symbol[1]);
								break;
							}
							case R.id.keyboard13: {
								((Button) v).setText(symbol[2]);
								break;
							}
							case R.id.keyboard14: {
								((Button) v).setText(symbol[3]);
								break;
							}
							case R.id.keyboard15: {
								((Button) v).setText(symbol[4]);
								break;
							}
							case R.id.keyboard16: {
								((Button) v).setText(symbol[5]);
								break;
							}
							case R.id.keyboard17: {
								((Button) v).setText(symbol[6]);
								break;
							}
							case R.id.keyboard18: {
								((Button) v).setText(symbol[7]);
								break;
							}
							case R.id.keyboard19: {
								((Button) v).setText(symbol[8]);
								break;
							}
							case R.id.keyboard10: {
								((Button) v).setText(symbol[9]);
								break;
							}
							case R.id.keyboard20: {
								((Button) v).setText(symbol[19]);
								break;
							}
							case R.id.keyboard21: {
								((Button) v).setText(symbol[10]);
								break;
							}
							case R.id.keyboard22: {
								((Button) v).setText(symbol[11]);
								break;
							}
							case R.id.keyboard23: {
								((Button) v).setText(symbol[12]);
								break;
							}
							case R.id.keyboard24: {
								((Button) v).setText(symbol[13]);
								break;
							}
							case R.id.keyboard25: {
								((Button) v).setText(symbol[14]);
								break;
							}
							case R.id.keyboard26: {
								((Button) v).setText(symbol[15]);
								break;
							}
							case R.id.keyboard27: {
								((Button) v).setText(symbol[16]);
								break;
							}
							case R.id.keyboard28: {
								((Button) v).setText(symbol[17]);
								break;
							}
							case R.id.keyboard29: {
								((Button) v).setText(symbol[18]);
								break;
							}
							case R.id.keyboard31: {
								((Button) v).setText(symbol[20]);
								break;
							}
							case R.id.keyboard32: {
								((Button) v).setText(symbol[21]);
								break;
							}
							case R.id.keyboard33: {
								((Button) v).setText(symbol[22]);
								break;
							}
							case R.id.keyboard34: {
								((Button) v).setText(symbol[23]);
								break;
							}
							case R.id.keyboard35: {
								((Button) v).setText(symbol[24]);
								break;
							}
							case R.id.keyboard36: {
								((Button) v).setText(symbol[25]);
								break;
							}
							case R.id.keyboard37: {
								((Button) v).setText(symbol[26]);
								break;
							}
							case R.id.keyboard38: {
								((Button) v).setText(symbol[27]);
								break;
							}
							// The control keys of this pad delete, insert a space, and switch to
							// digits or letters.
							case R.id.keyboard39: {
								v.setTag("delete");
								break;
							}
							case R.id.keyboard41: {
								v.setTag("123");
								break;
							}
							case R.id.keyboard42: {
								v.setTag("space");
								break;
							}
							case R.id.keyboard43: {
								v.setTag("abc");
								break;
							}
							default:
								break;
							}
							v.setOnClickListener(keydownOnClickListener);
						}
					}
				}
			}

		return rootview;
		
	}
	
	
	
	/**
	 * Package-private so KeyboardClickListener can read them and swap pads; all of them are null
	 * after unbindElement.
	 */
	LinearLayout rootview;
	LinearLayout numkeyboard;
	LinearLayout abckeyboard;
	LinearLayout symbolkeyboard;
	Button sysinput;
	Button cancel;
	Button finish;
	
	/**
	 * Only this constructor disables long-press handling on the field.
	 */
	public PasswordEdit(Context context) {
		super(context);
		this.context = context;
		setLongClickable(false);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		// The popup is built once; a later init call keeps the existing one and its views.
		if (popupWindow == null) {
			View view = createKeyBoardView(context);
			view.setVisibility(View.VISIBLE);
            popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		}
		
		//达到普通密码输入框显示的效果
		setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Places the cursor after any existing text.
		setSelection(getText().length());
	}

	public PasswordEdit(Context context, AttributeSet atrs) {
		super(context, atrs);
		init(context);
	}

	public PasswordEdit(Context context, AttributeSet atrs, int defStyle) {
		super(context, atrs, defStyle);
		init(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Closing here keeps the popup from outliving the field and undoes the page scroll.
		closeKeyBoardPanel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Gaining focus shows the panel and losing it closes the panel.
		if (!focused) {
			closeKeyBoardPanel();
		} else if (popupWindow == null || (!popupWindow.isShowing())) {
			showKeyBoardPanel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the result is whether a panel was closed, and super is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onCloseKeyBoardPanel();
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent is never called, so taps neither move the cursor nor raise the system
		// keyboard; they only show the panel.
		if(isEnabled()){
			if(popupWindow==null || (!popupWindow.isShowing())){
	    		showKeyBoardPanel();
			}
		}
	return true;
	}

	/**
	 * Closes the panel, then empties and drops each pad and rootview; popupWindow itself is kept.
	 */
	public void unbindElement(){
		onCloseKeyBoardPanel();
		if(numkeyboard!=null){
			numkeyboard.removeAllViews();
			numkeyboard = null;
		}
		if(abckeyboard!=null){
			abckeyboard.removeAllViews();
			abckeyboard = null;
		}
		if(symbolkeyboard!=null){
			symbolkeyboard.removeAllViews();
			symbolkeyboard = null;
		}
		if(rootview!=null){
			rootview.removeAllViews();
			rootview = null;
		}

	}
}
