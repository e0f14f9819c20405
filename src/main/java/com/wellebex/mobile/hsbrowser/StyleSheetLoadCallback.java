/*
 * Net callback for an external stylesheet. It parses the CSS, registers the resulting selectors
 * under the sheet's URI, marks that URI as the sheet in use, and applies it to the requesting
 * element's document before refreshing views. Both the success path and the failure path hide the
 * wait indicator.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.css.SelectorRegistry;
import com.wellebex.mobile.css.StyleSheetRegistry;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.net.NetListener;
import com.wellebex.mobile.parser.CssParser;
import com.wellebex.mobile.parser.DefaultCSSParserHandler;
import com.wellebex.mobile.ui.HSMLPanel;

import java.net.URI;

/**
 * 样式表下载回调。
 */
final class StyleSheetLoadCallback implements NetListener {
    final RendererContext browser;
    /**
     * 元素。
     */
    private final Element2 element;
    /**
     * 资源地址。
     */
    private final URI uri;

    /**
     * 构造函数。
     * 
     * @param browser
     *            所在页面。
     * @param p
     *            元素。
     * @param uri
     *            地址。
     */
    StyleSheetLoadCallback(RendererContext browser, Element2 p,
            URI uri) {
        this.browser = browser;
        this.element = p;
        this.uri = uri;
    }

    /**
     * 下载进度。
     * 
     * @param size
     *            大小。
     */
    @Override
    public final void onProgress(int size) {

    }

    /**
     * 下载数据。
     * 
     * @param data
     *            数据。
     */
    @Override
    public final void onData(byte[] data) {
        try {
            // CSS解析
            DefaultCSSParserHandler handler = new DefaultCSSParserHandler();
            // new String(data) decodes the bytes with the platform default charset.
            CssParser parser = new CssParser(new String(data));
            // 过滤掉空格
            parser.trimSpaces = true;
            // 设置解析回调函数
            parser.setParserHandler(handler);
            // 解析
            parser.parse();
            HtmlDocument document = (HtmlDocument) element.owner;
            // getUsedStyleSheet is read after setUsedStyledPath marks this URI. When it returns
            // null, the document keeps its current styles, but its views are still refreshed.
            StyleSheetRegistry.addStyleSheet(uri, handler.selectors,
                    handler.descendantSelectors, handler.descendantList);
            StyleSheetRegistry.setUsedStyledPath(uri);
            SelectorRegistry selectorRegistry = StyleSheetRegistry
                    .getUsedStyleSheet();
            if (selectorRegistry != null) {
                document.loadStyleSheet(selectorRegistry);
            }
            document.updataAllViews();
            HSMLPanel panel = (HSMLPanel) document.view2;
            Element2 ele = panel.element;
            // If this document's panel is embedded in an element of another document, that outer
            // document's views are refreshed too.
            if (ele != null) {
                HtmlDocument parentDocument = (HtmlDocument) ele.owner;
                parentDocument.updataAllViews();
            }
            // 隐藏等待
            browser.hideWait();
        } catch (Exception e) {
            e.printStackTrace();
            // 隐藏等待
            browser.hideWait();
        }
    }

    /**
     * 错误回调。
     * 
     * @param error
     *            错误信息。
     */
    @Override
    public final void onError(Object error) {
        // 隐藏等待
        browser.hideWait();
    }

    /**
     * 代理数据。
     * 
     * @param data
     *            代理数据。
     */
    @Override
    public final void onAfData(byte[] data) {

    }
}
