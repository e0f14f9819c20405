/*
 * Replaces the WebView's JavaScript alert and confirm with AlertDialogs built on the owning
 * UiWebView's context. Both dialogs are non-cancelable, and each handler returns true to mark the
 * call as handled by the app.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bank.nanhairuralcommercial.mobile.R;

final class UiWebChromeClient extends WebChromeClient {
    final UiWebView owner;

    UiWebChromeClient(UiWebView webView) {
        owner = webView;
    }

    UiWebChromeClient(UiWebView webView, byte unused) {
        this(webView);
    }
    
    @Override
    public boolean onJsAlert(final WebView view, final String url,
            final String message, final JsResult result) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext())
            .setTitle(R.string.alertPromptTitle).setMessage(message)
            .setPositiveButton(R.string.btnOk, null);
        builder.setCancelable(false);
        // The alert result is confirmed before the dialog appears, so the page script continues at
        // once. The OK button only closes the dialog.
        result.confirm();
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(final WebView view, final String url,
            final String message, final JsResult result) {
        // Only a button resolves the result: OK confirms and Cancel cancels. setCancelable(false)
        // blocks dismissing the dialog any other way.
        final AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext())
            .setTitle(R.string.alertPromptTitle).setMessage(message)
            .setPositiveButton(R.string.btnOk, new JsConfirmOkListener(this, result))
            .setNegativeButton(R.string.btnCancel, new JsConfirmCancelListener(this, result));
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }
}
