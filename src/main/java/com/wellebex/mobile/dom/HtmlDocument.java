/*
 * A Document that can own a ScriptExecutor bound to the same renderer context. The constructors
 * either leave scriptExecutor null or obtain one from ScriptExecutor.getInstance and call init
 * with this document, so users of the field must allow for null. removeAllNodes drops the node
 * list contents, the executor and the context. updataAllViews asks every element node to refresh
 * its views.
 */
package com.wellebex.mobile.dom;

import com.wellebex.mobile.css.SelectorRegistry;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.hsbrowser.RendererContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HtmlDocument 在Document基础上持有脚本执行器ScriptExecutor。
 */
public final class HtmlDocument extends Document {
    public ScriptExecutor scriptExecutor;

    /**
     * Empty Constructor
     */
    public HtmlDocument() {
        super();
        scriptExecutor = null;
    }

    /**
     * @param rendererContext 渲染上下文
     */
    public HtmlDocument(final RendererContext rendererContext) {
        super(rendererContext);

        // init runs after the superclass constructor has finished, so the document passed in is
        // already set up with its context.
        scriptExecutor = ScriptExecutor.getInstance(rendererContext);
        this.scriptExecutor.init(this);
    }

    /**
     * @param rendererContext 渲染上下文
     * @param noScript 为true时不创建脚本执行器
     */
    public HtmlDocument(final RendererContext rendererContext, boolean noScript) {
        super(rendererContext);
        if (noScript) {
            scriptExecutor = null;
        } else {
            scriptExecutor = ScriptExecutor.getInstance(rendererContext);
            this.scriptExecutor.init(this);
        }
    }

    public final void attachNodesStyleSheet(final List newStyles) {
        return;
    }

    public final void loadStyleSheet(final SelectorRegistry styleSheet) {
        return;
    }

    /**
     * 页面初始化
     */
    @Override
    public final void ready() {
        super.ready();
    }

    /**
     * 删除所有Document中的引用，以便于进行GC。
     */
    @Override
    public final void removeAllNodes() {
        this.nodes.clear();
        this.scriptExecutor = null;
        this.rendererContext = null;
    }

    /**
     * 通知所有Element对象进行自己UI界面的刷新.
     */
    public final synchronized void updataAllViews() {
        // Locks both the document and the node list, so other code synchronizing on nodes waits
        // until the refresh finishes.
        synchronized (nodes) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so nodes added or removed during
            // the loop are not visited.
            for (Node2 element : (CopyOnWriteArrayList<Node2>) this.nodes) {
                // 1 表示元素节点
                if (element.nodeType == 1) {
                    ((Element2) element).updateAllViewInterface();
                }
            }
        }
    }
}
