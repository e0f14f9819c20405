/*
 * A Runnable that hides the wait indicator through the context's out-of-thread variant, then
 * builds a DeskSelectDialog2 from the document and the executor's sourceElement and shows it.
 * sourceElement is read when the task runs, not when it is created.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.ui.DeskSelectDialog2;

final class ShowBoxDialogTask implements Runnable {
  final ScriptExecutor executor;
  private final Document element;

  ShowBoxDialogTask(final ScriptExecutor executor, final Document element) {
    this.executor = executor;
    this.element = element;
  }

  @Override
  public final void run() {
    this.executor.rendererContext.hideWaitOutThread();
    final DeskSelectDialog2 dialog = new DeskSelectDialog2(
        this.executor.rendererContext.getContext(), this.element,
        this.executor.sourceElement);
    dialog.show();
  }
}
