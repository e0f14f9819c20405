/*
 * Shows a non-cancelable alert with one OK button on the executor's renderer context. Pressing OK
 * hands confirmScript to an AlertOkListener, which runs it through the same executor. Each call to
 * run builds and shows a new dialog.
 */
package com.wellebex.mobile.dom.script;

import android.app.AlertDialog;

import com.bank.nanhairuralcommercial.mobile.R;

final class AlertDialogTask implements Runnable {
    /**
     * @param message
     * @param confirmScript 
     */
    AlertDialogTask(final ScriptExecutor executor,final String message,final String confirmScript) {
        this.executor = executor;
        this.message = message;
        this.confirmScript=confirmScript;
    }

    public void run() {
    	//显示确认提示框，然后用户操作从而引发脚本执行
        final AlertDialog.Builder builder = new AlertDialog.Builder(executor.rendererContext.getContext());
        builder.setTitle(R.string.alertPromptTitle);
        builder.setMessage(this.message);
        // With cancel turned off, back-press and outside taps cannot close the alert, so the only
        // way out is OK, and that runs the script.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.btnOk, new AlertOkListener(this, confirmScript));
        builder.create().show();
    }

    final ScriptExecutor executor;

    private final String message;
    
    private final String confirmScript;

}
