/*
 * Dialog button listener that cancels the pending JavaScript confirm result, so the page's
 * confirm() call returns false.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    private final JsResult result;
    final UiWebChromeClient owner;

    JsConfirmCancelListener(UiWebChromeClient webChromeClient, JsResult result) {
        this.owner = webChromeClient;
        this.result = result;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Resolving the result releases the script that is waiting on the dialog.
        result.cancel();
    }
}
