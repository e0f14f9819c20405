/*
 * Shows the unsupportgpspad string as a toast on the executor's renderer context. The duration
 * argument 1 equals Toast.LENGTH_LONG, so the toast shows for the long period.
 */
package com.wellebex.mobile.dom.script;

import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;

final class GpsUnsupportedToastRetryTask implements Runnable {
	//定位功能不支持提示
    GpsUnsupportedToastRetryTask(final ScriptExecutor executor) {
        this.executor = executor;
    }

    public void run() {
        Toast.makeText(executor.rendererContext.getContext(), R.string.unsupportgpspad, 1).show();
    }

    final ScriptExecutor executor;

}
