/*
 * Full-width loading dialog using the progress layout and the Open_dialog style. Touching outside
 * does not dismiss it, and the back key goes through BackKeyListener. setContentView is overridden
 * so each layout set on it first gets its width from BrowserController.browser's display metrics
 * and its height from AppConfig.viewHeight.
 */
package com.wellebex.mobile.ui.plus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.AppConfig;

public final class LoadingDialog extends Dialog {

    /**
     * Field initializers run before the constructor body, so this listener exists by the time
     * setOnKeyListener is called.
     */
    private OnKeyListener keyListener = new BackKeyListener(this);
    
    public LoadingDialog(Context context) {
        super(context, R.style.Open_dialog);
        setContentView(R.layout.progress);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(keyListener);     
    }
    
    @Override
    public final void setContentView(int layoutResID) {
        // The window size is set before inflating. Height comes from AppConfig.viewHeight, width is
        // the full display width of the browser activity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();// 获得对话框的属性
        DisplayMetrics dm = new DisplayMetrics();
        BrowserController.browser.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // viewHeight is cast to int, dropping any fraction.
        lp.height = (int) AppConfig.viewHeight;
        // 宽度
        lp.width = dm.widthPixels;
        super.setContentView(layoutResID);
    }
}
