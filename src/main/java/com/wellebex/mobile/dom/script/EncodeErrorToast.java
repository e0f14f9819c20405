/*
 * A Runnable that shows a short toast with the encode-error string through the executor's context.
 * Toast.makeText needs a thread with a Looper.
 */
package com.wellebex.mobile.dom.script;

import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;

final class EncodeErrorToast implements Runnable {
  final ScriptExecutor executor;

  EncodeErrorToast(final ScriptExecutor executor) {
    this.executor = executor;
  }

  @Override
  public final void run() {
    Toast.makeText(this.executor.rendererContext.getContext(),
        R.string.encodeerror, Toast.LENGTH_SHORT).show();
  }
}
