/*
 * Dialog built on the Open_dialog style that sends the back key to the page manager's script and
 * sets its window size before it takes content.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.AppConfig;

public final class FullScreenDialog extends Dialog {
    public FullScreenDialog(Context context) {  
        super(context,R.style.Open_dialog);
    }
    
    /**
     * A back press calls the page manager's back script when a page manager exists. The method
     * returns false for every key and never calls the superclass handler, so the key is reported
     * as unhandled.
     */
    @Override    
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
			if (BrowserController.pageManager != null) {
				BrowserController.pageManager.scriptBackButton();
			}                  
        }    
        return false;    
    }

    @Override
    public  void onStart() {  
        super.onStart();  
    }  
    
    /**
     * Writes the size into the window's attribute object before passing the view to the
     * superclass. The screen width is read from the browser activity's default display, so
     * BrowserController.browser must be set before this call.
     */
    public void setContentView(View view) {
    	Window dialogWindow = getWindow();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        DisplayMetrics d = new DisplayMetrics(); 
        BrowserController.browser.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        Rect frame = new Rect();  
        dialogWindow.getDecorView().getWindowVisibleDisplayFrame(frame);  
        // Height comes from AppConfig.viewHeight, and width is the full screen width from the
        // browser's display metrics.
        lp.height = (int)AppConfig.viewHeight;
        lp.width =  d.widthPixels;        
        super.setContentView(view);
    }

}
