/*
 * Shows dialogs on BrowserController.browser. showAlert posts an AlertRunnable to the given
 * handler, so the dialog is built on that handler's thread. showErrorInfo shows a non-cancelable
 * error dialog whose OK button and key listener both receive el and input.
 */
package com.wellebex.mobile.ui.plus;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.ResourceText;

public final class AlertUtils {

    public static void showAlert(final int titleid, final String msg, Handler handler) {
        handler.post(new AlertRunnable(titleid, msg));
    }

    public static void showErrorInfo(final Element2 el, String info, final View input) {

        // A null el shows no dialog at all.
        if (el != null) {
            new AlertDialog.Builder(BrowserController.browser)
            .setCancelable(false)
            .setTitle(ResourceText.getText(R.string.alertErrorTitle))
            .setMessage(info)
            .setPositiveButton(ResourceText.getText(R.string.btnOk),
                   new ClearInputClickListener(el, input))
            .setOnKeyListener(new ClearInputKeyListener(el, input))
            .create().show();
        }
    }

}
