/*
 * View-data listener that turns downloaded markup into an HtmlDocument and loads it into its
 * panel, first recording that panel as the browser's lastPanel. onData always parses. onViewData
 * reuses a document passed in when there is one; otherwise it parses, marks the document with
 * storeviewmark and registers it in ComponentRegistry under the MD5 of the raw bytes. Parse or
 * load failures are printed and the wait indicator is hidden. Network errors show a message unless
 * a form is submitting, and then stop the protect service.
 */
package com.wellebex.mobile.hsbrowser;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.ComponentRegistry;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.net.ViewDataListener;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.tool.Md5Util;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.ui.HSMLPanel;

import java.net.URI;

final class PageLoadCallback2 implements ViewDataListener {

    final RendererContext browser;
    /**
     * 视图容器。
     */
    private final HSMLPanel panel;
    /**
     * 资源地址。
     */
    private final URI uri;
    /**
     * 所在页面。
     */
    private final RendererContext parentBrowser;

    /**
     * 
     * @param browser
     *            引擎。
     * @param e
     *            所在页面。
     * @param uri
     *            地址。
     * @param panel
     *            父容器。
     */
    PageLoadCallback2(RendererContext browser, RendererContext e,
            URI uri, HSMLPanel panel) {
        this.browser = browser;
        this.parentBrowser = e;
        this.uri = uri;
        this.panel = panel;
    }

    /**
     * 下载进度回调。
     * 
     * @param size
     *            下载进度。
     */
    @Override
    public final void onProgress(int size) {

    }

    /**
     * 下载数据回调。
     * 
     * @param data
     *            下载数据。
     */
    @Override
    public final void onData(byte[] data) {
        try {
            // The document belongs to parentBrowser and resolves relative links against the
            // requested URI.
            HtmlDocument document = new HtmlDocument(this.parentBrowser);
            document.baseUri = this.uri;
            DefaultParserHandler handler = new DefaultParserHandler(document);
            String text = new String(data);
            MarkupParser parser = new MarkupParser(text);
            parser.ignoreBlank = true;
            // The parser options and the handler must be set before parse, which fills the
            // document through the handler.
            parser.setParserHandler(handler);
            parser.parse();
            this.browser.lastPanel = this.panel;
            this.panel.load(document);
            // The document is cached on the panel only after load returns, so an exception in load
            // skips saveCache.
            this.panel.saveCache(document);
        } catch (Exception e) {
            // No error message is shown here; a failure only closes the wait indicator.
            e.printStackTrace();
            this.browser.hideWait();
        }
    }

    /**
     * 下载代理数据。
     * 
     * @param data
     *            代理数据。
     */
    @Override
    public final void onAfData(byte[] data) {

    }

    /**
     * 下载错误回调。
     * 
     * @param error
     *            错误信息。
     */
    @Override
    public final void onError(Object error) {
        if (!RendererContext.formSubmitting) {
            String message = ResourceText.getText(R.string.defaultError)
                    + error;
            this.browser.showError(message);
        }
        // stopProtectService runs on every download error, including during a form submission.
        browser.stopProtectService();
    }

    /**
     * 下载文件数据。
     * 
     * @param data
     *            文件数据。
     * @param doc
     *            文件内容。
     */
    @Override
    public final void onViewData(byte[] data, HtmlDocument doc) {
        try {
            if (doc != null) {
                // A supplied document is shown with loadView and is not passed to saveCache,
                // unlike the freshly parsed path below.
                doc.setAttribute("storeviewmark", "true");
                this.browser.lastPanel = this.panel;
                this.panel.loadView(doc);
            } else {
                HtmlDocument document = new HtmlDocument(this.parentBrowser);
                document.baseUri = this.uri;
                DefaultParserHandler handler = new DefaultParserHandler(
                        document);
                String text = new String(data);
                MarkupParser parser = new MarkupParser(text);
                parser.ignoreBlank = true;
                parser.setParserHandler(handler);
                parser.parse();
                document.setAttribute("storeviewmark", "true");
                // Keying by the MD5 of the raw bytes maps identical downloads to one registry
                // entry. For example, the same page markup fetched twice yields the same key.
                String fileMD5Str = Md5Util.getFileMD5Str(data);
                ComponentRegistry.put(fileMD5Str, document);
                this.browser.lastPanel = this.panel;
                this.panel.load(document);
                this.panel.saveCache(document);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.browser.hideWait();
        }
    }
}
