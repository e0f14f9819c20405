/*
 * A Runnable that asks an HSMLPanel to initialize the document view for targetElement. run always
 * passes the fixed index 9999, where InitDocumentTask passes a caller-supplied index.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.ui.HSMLPanel;

final class InitDocumentFixedTask implements Runnable {
	//施行初始化html文档的任务
    InitDocumentFixedTask(final ScriptExecutor executor,final HSMLPanel panel,
            final Element2 targetElement) {
        this.executor = executor;
        this.panel = panel;
        this.targetElement = targetElement;
    }

    public void run() {
    	//按照固定的索引9999初始化指定的html文档
        this.panel.initDocumentView(targetElement, 9999);
    }

    final ScriptExecutor executor;

    private final HSMLPanel panel;

    private final Element2 targetElement;

}
