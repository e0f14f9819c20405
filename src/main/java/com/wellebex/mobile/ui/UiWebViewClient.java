/*
 * Routes a UiWebView's page loads. URLs whose scheme appears in UiWebView.BIND_SCHEME are
 * intercepted and sent to a payment helper or a QR-code script runner. mailto links open an email
 * intent, and everything else gets the default WebViewClient handling. Each page start shows the
 * owner's progress dialog and starts a LoadingTimeoutRunner thread; page finish, network errors
 * and SSL errors dismiss the dialog.
 */
package com.wellebex.mobile.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.ResourceText;

import java.util.Arrays;
import java.util.List;

final class UiWebViewClient extends WebViewClient {

    final UiWebView view;

    UiWebViewClient(UiWebView webView) {
        view = webView;
    }

    UiWebViewClient(UiWebView webView, byte unused) {
        this(webView);
    }
    
    /**
     * True from construction until onPageFinished clears it; nothing in this class sets it back.
     */
    boolean pageLoading = true;
    
    /**
     * Built with this client as its argument.
     */
    Handler handler = new NetErrorHandler(this);

    /**
     * Checks the URL's scheme, ignoring case, against the semicolon-separated BIND_SCHEME list.
     * Returns false for a null URL or a URL without a scheme.
     */
    private static boolean isBindScheme(String url) {
        boolean result = false;
        if (url != null) {
            String scheme = Uri.parse(url).getScheme();
            final List<String> schemewith = Arrays.asList(ResourceText.splitWorker(
                    UiWebView.BIND_SCHEME.toUpperCase(), ';',false));
            if (scheme != null && schemewith.contains(scheme.toUpperCase())) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Every caller passes only URLs accepted by isBindScheme, so the scheme is non-null here. A
     * scheme that matches neither branch does nothing.
     */
    private void handleUrlScheme(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            //银联支付
            if (scheme.equalsIgnoreCase(UiWebView.UPPay_SCHEME)) {
                // The transaction number comes from the tsn query parameter.
                String tsn = uri.getQueryParameter("tsn");
                // The context must be an HSBrowser. The web view is registered for activity
                // results before payment starts so the outcome comes back to it.
                HSBrowser hsBrowser = (HSBrowser)view.getContext();
                hsBrowser.addOnRcvResultListener(view);
                UnionPayHelper upPayHelper = new UnionPayHelper(hsBrowser);
                
                // An empty mode or "00" selects "00", and "01" selects "01". Any other value
                // leaves the helper's own mode.
                if (ResourceText.isEmpty(AppConfig.upPayMode) || AppConfig.upPayMode.equalsIgnoreCase("00")) {
                    upPayHelper.setMMode("00");
                }
                else if (AppConfig.upPayMode.equalsIgnoreCase("01")) {
                    upPayHelper.setMMode("01");
                }
                
                upPayHelper.invokePay(tsn);
            }
            else if (scheme.equalsIgnoreCase(UiWebView.SCAN_QRCODE_SCHEME)) {
                // Posted to the web view's handler instead of being run here.
                view.handler.post(new QrCodeScriptRunner(this, uri));
            }
        }   
    }

    // webview email
    public Intent newEmailIntent(Context context, String address,
            String subject, String body, String cc) {
        // Uses ACTION_SEND with the message/rfc822 type. A null cc puts a null CC extra.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[] { cc } : null);
        intent.setType("message/rfc822");
        return intent;
    }
    
    @Override
    public void onLoadResource(WebView view, String url) {
        if (url != null) {
            // Bind-scheme resource requests are handled here and skip the default handling.
            if (isBindScheme(url)) {
                handleUrlScheme(url);
            }
            else {
                super.onLoadResource(view, url);
            }
        }
        else {
            super.onLoadResource(view, url);
        }
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        pageLoading = false;
        super.onPageFinished(view, url);
        if (this.view.progressDialog.isShowing()) {
            this.view.progressDialog.dismiss();
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url,
            final Bitmap favicon) {
        // A timeout thread starts on every page start, including intercepted scheme URLs.
        new Thread(new LoadingTimeoutRunner(this)).start();
        if (url != null) {
            if (isBindScheme(url)) {
                handleUrlScheme(url);
            }
            else {
                super.onPageStarted(view, url, favicon);
                // A new dialog is shown only when none is showing. The field is replaced so that
                // later dismiss calls reach the new dialog. The field must already hold a dialog,
                // since isShowing is called on it.
                if (!this.view.progressDialog.isShowing()) {
                    this.view.progressDialog = ProgressDialog
                        .show(this.view.getContext(), null, "页面加载中...");
                }
            }
        }
        else {
            super.onPageStarted(view, url, favicon);
            if (!this.view.progressDialog.isShowing()) {
                this.view.progressDialog = ProgressDialog
                    .show(this.view.getContext(), null, "页面加载中...");
            }
        }
            
    }

    //处理网络连接失败
    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.view.progressDialog.isShowing()) {
            this.view.progressDialog.dismiss();
        }
        if (AppConfig.logEnabled) {
            System.out.println("webview error: " + errorCode + "; des："
                    + description + ";failurl :" + failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // The load stops once the handler cancels, so the dialog is dismissed first.
        if (this.view.progressDialog.isShowing()) {
            this.view.progressDialog.dismiss();
        }
        handler.cancel(); // 证书校验失败时不继续加载
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning true stops the WebView from loading the URL itself. Bind schemes and mailto
        // links return true; other URLs take the default result.
        boolean handled = false;
        
        if (url != null) {
            if (isBindScheme(url)) {
                handleUrlScheme(url);
                handled = true;
            }
            else if (url.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(url);
                Intent i = newEmailIntent(view.getContext(),
                        mailTo.getTo(), mailTo.getSubject(),
                        mailTo.getBody(), mailTo.getCc());
                view.getContext().startActivity(i);
                handled = true;
            }
            else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }
        }
        else {
            handled = super.shouldOverrideUrlLoading(view, url);
        }
        
        return handled;
    }
}
