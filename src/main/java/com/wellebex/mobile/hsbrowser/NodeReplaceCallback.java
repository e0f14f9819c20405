/*
 * Net callback that replaces one element of a rendered page with markup fetched from the network.
 * onData parses the bytes into a fresh document and takes the old element out of both its parent
 * and the page's flat node list. It then splices the new nodes in at the same positions: view
 * creation is posted to the browser's handler and view removal to the parent's view. Errors show a
 * message unless a form submit is in progress.
 */
package com.wellebex.mobile.hsbrowser;

import android.view.ViewGroup;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.net.NetListener;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.ui.ContainerComponent;
import com.wellebex.mobile.ui.HSMLPanel;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 节点替换下载回调。
 * 
 */
final class NodeReplaceCallback implements NetListener {
    final RendererContext browser;
    /**
     * 元素。
     */
    private final Element2 element;
    /**
     * 引擎。
     */
    private final RendererContext parentBrowser;

    /**
     * 构造函数。
     * 
     * @param browser
     *            所在页面。
     * @param p
     *            元素。
     * @param e
     *            引擎。
     */
    NodeReplaceCallback(RendererContext browser, Element2 p,
            RendererContext e) {
        this.browser = browser;
        this.element = p;
        this.parentBrowser = e;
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
    @SuppressWarnings({ "rawtypes", "unused" })
    public final void onData(byte[] data) {
        try {
            // Locking the page's node list keeps other users of that list from seeing it
            // half-updated while nodes are removed and inserted.
            synchronized (this.element.owner.getAllNodes()) {
                // 内容解析
                HtmlDocument domain = new HtmlDocument(this.parentBrowser);
                domain.baseUri = this.element.owner.baseUri;
                com.wellebex.mobile.parser.DefaultParserHandler handler;
                handler = new DefaultParserHandler(domain);

                String text = new String(data);
                MarkupParser parser = new MarkupParser(text);
                parser.ignoreBlank = true;
                parser.setParserHandler(handler);
                parser.parse();
                CopyOnWriteArrayList copyOnWriteArrayList = domain
                        .getAllNodes();
                // With no parent element, nothing is replaced; the wait indicator is still hidden
                // below.
                Element2 parent = this.element.getParentElement();
                if (parent != null) {
                    // j is the old element's position among its parent's children, and k is its
                    // position in the page's flat node list.
                    int j = parent.getChildNodeIndex(this.element);
                    int k = parent.owner.getNodeIndex(this.element);
                    parent.owner.removeChild(k);
                    // The old element is removed from the parent's child list only when the
                    // parent's view is a ContainerComponent. The view removal is posted to run on
                    // that view's thread.
                    if (parent.getView() instanceof ContainerComponent) {
                        parent.removeChild(this.element);
                        ViewGroup grp = (ViewGroup) parent.getView();
                        ContainerComponent component = (ContainerComponent) parent.getView();
                        if (grp != null) {
                            grp.post(new ComponentRemover(this, component, this.element));
                        }
                    }
                    HtmlDocument document = (HtmlDocument) parent.owner;
                    // Page stylesheets are attached to the new nodes before they are inserted and
                    // their views built.
                    document.attachNodesStyleSheet(copyOnWriteArrayList);
                    HSMLPanel panel = (HSMLPanel) parent.owner.view2;
                    // Both indexes step back by one so that the first new node lands at the old
                    // element's former slot. Example: k=10 gives k=9, and i=1 inserts at 10, then
                    // 11, and so on.
                    k = k - 1;
                    j = j - 1;
                    Iterator it = copyOnWriteArrayList.iterator();
                    int i = 0;
                    while (it.hasNext()) {
                        i = i + 1;
                        Element2 element = (Element2) it.next();
                        element.owner = parent.owner;
                        parent.owner.insertChild(k + i, element);
                        // A node whose parentNode is another node of the fragment only joins the
                        // flat list and gets its view built. Its place in the tree comes from its
                        // own parent.
                        if (element.parentNode != null
                                && !(element.parentNode instanceof HtmlDocument)) {
                            if (element.nodeType == 1) {
                            	browser.handler.post(new DefaultDocumentViewInitializer(this,panel,element));
                            }
                        } else {
                            // A top-level fragment node becomes a child of the old parent at the
                            // next index. Example: old child index 3 gives j=2, so fragment roots
                            // A and B go to 3 and 4.
                            j = j + 1;
                            parent.insertChild(j, element);
                            if (element.nodeType == 1) {
                                browser.handler.post(new DocumentViewInitializer(this, panel, element, j));
                            } else {
                                // A non-element top-level node is still inserted, but j steps
                                // back, so the next top-level node takes the same child index.
                                j = j - 1;
                            }
                        }
                    }
                }
                // 隐藏等待
                this.browser.hideWait();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 隐藏等待
            this.browser.hideWait();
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
        // Errors that arrive during a form submission are not shown to the user.
        if (!RendererContext.formSubmitting) {
            String message = ResourceText.getText(R.string.defaultError)
                    + error;
            this.browser.showError(message);
        }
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
