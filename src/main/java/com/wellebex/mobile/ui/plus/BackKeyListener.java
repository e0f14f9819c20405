/*
 * Decides what the back key does while LoadingDialog is shown. When RequestManager.enabled is
 * true, back clears RendererContext.waitVisible and returns false, so the dialog's normal back
 * handling runs. Otherwise back is consumed. All other keys pass through.
 */
package com.wellebex.mobile.ui.plus;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.net.RequestManager;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    final LoadingDialog dialog;

    BackKeyListener(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (RequestManager.enabled) {
                RendererContext.waitVisible = false;
                return false;
            }
            return true;
        }
        return false;
    }
}
