/*
 * A Runnable that shows a short toast with the image-save success string through the executor's
 * context. Toast.makeText needs a Looper thread.
 */
package com.wellebex.mobile.dom.script;

import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;

final class ImageSaveSuccessToast implements Runnable {
  final ScriptExecutor executor;

  ImageSaveSuccessToast(final ScriptExecutor executor) {
    this.executor = executor;
  }

  @Override
  public final void run() {
    Toast.makeText(this.executor.rendererContext.getContext(),
        R.string.saveimgsuccess, Toast.LENGTH_SHORT).show();
  }
}
