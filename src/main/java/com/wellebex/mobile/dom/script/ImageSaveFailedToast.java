/*
 * A Runnable that shows a short toast with the same image-save error string through the executor's
 * context; it needs a Looper thread.
 */
package com.wellebex.mobile.dom.script;

import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;

final class ImageSaveFailedToast implements Runnable {
  final ScriptExecutor executor;

  ImageSaveFailedToast(final ScriptExecutor executor) {
    this.executor = executor;
  }

  @Override
  public final void run() {
    Toast.makeText(this.executor.rendererContext.getContext(),
        R.string.saveimgerror, Toast.LENGTH_SHORT).show();
  }
}
