/*
 * Shows a toast with the unsupportgpspad string on the executor's renderer context. Duration 1 is
 * the value of Toast.LENGTH_LONG, the longer display time.
 */
package com.wellebex.mobile.dom.script;

import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;

final class GpsUnsupportedToastOnceTask implements Runnable {
    GpsUnsupportedToastOnceTask(final ScriptExecutor executor) {
        this.executor = executor;
    }

    public void run() {
        Toast.makeText(executor.rendererContext.getContext(), R.string.unsupportgpspad, 1).show();
    }

    final ScriptExecutor executor;

}
