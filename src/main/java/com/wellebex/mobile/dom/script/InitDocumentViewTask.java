/*
 * A Runnable that, when run, has the given panel initialise its document view from the stored
 * element. It passes a fixed second argument of 9999, whose meaning is defined by HSMLPanel.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.ui.HSMLPanel;

final class InitDocumentViewTask implements Runnable {
  final ScriptExecutor executor;
  private final HSMLPanel panel;
  private final Element2 element;

  InitDocumentViewTask(final ScriptExecutor executor, final HSMLPanel panel,
      final Element2 element) {
    this.executor = executor;
    this.panel = panel;
    this.element = element;
  }

  @Override
  public final void run() {
    this.panel.initDocumentView(this.element, 9999);
  }
}
