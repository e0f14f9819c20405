/*
 * Dialog button listener that confirms the pending JavaScript confirm result, so the page's
 * confirm() call returns true.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
    private final JsResult result;
    final UiWebChromeClient owner; 
    
    JsConfirmOkListener(UiWebChromeClient webChromeClient, JsResult result) {
        this.owner = webChromeClient;
        this.result = result;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Resolving the result releases the script that is waiting on the dialog.
        result.confirm();
    }
}
