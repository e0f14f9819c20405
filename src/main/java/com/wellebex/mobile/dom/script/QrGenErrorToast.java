/*
 * A Runnable that shows a short toast with the QR-generation error string through the executor's
 * context. Toast.makeText needs a Looper thread.
 */
package com.wellebex.mobile.dom.script;

import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;

final class QrGenErrorToast implements Runnable {
  final ScriptExecutor executor;

  QrGenErrorToast(final ScriptExecutor executor) {
    this.executor = executor;
  }

  @Override
  public final void run() {
    Toast.makeText(this.executor.rendererContext.getContext(),
        R.string.genqrerror, Toast.LENGTH_SHORT).show();
  }

}
