/*
 * A Runnable that defers a panel's document setup. run calls initDocumentView on the given
 * HSMLPanel with the element and index captured at construction, so the call happens on whichever
 * thread later runs this task.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.ui.HSMLPanel;

final class InitDocumentTask implements Runnable {
	//施行初始化文档的任务
    InitDocumentTask(final ScriptExecutor executor,final HSMLPanel panel,
            final Element2 targetElement, final int targetIndex) {
        this.executor = executor;
        this.panel = panel;
        this.targetElement = targetElement;
        this.targetIndex = targetIndex;
    }

    public void run() {
    	//按照指定的索引初始化指定的文档
        this.panel.initDocumentView(targetElement, targetIndex);
    }

    final ScriptExecutor executor;

    private final HSMLPanel panel;

    private final Element2 targetElement;

    private final int targetIndex;
}
