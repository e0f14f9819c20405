/*
 * Shows a non-cancelable OK/Cancel dialog with the given message and routes each button to a
 * script. OK runs onSureScript through a ConfirmOkListener, and Cancel runs onCancelScript through
 * a ConfirmCancelListener, both through the same executor and its sourceElement.
 */
package com.wellebex.mobile.dom.script;

import android.app.AlertDialog;

import com.bank.nanhairuralcommercial.mobile.R;

final class ConfirmDialogTask implements Runnable {
    /**
     * user click confirm the message,the onSureScript
     * other click cancel ,the onCancelScript
     * @param message
     * @param onSureScript
     * @param onCancelScript
     */
    ConfirmDialogTask(final ScriptExecutor executor,final String message, final String onSureScript,
            final String onCancelScript) {
        this.executor = executor;
        this.message = message;
        this.onSureScript = onSureScript;
        this.onCancelScript = onCancelScript;
    }

    public void run() {
    	//显示一个带确认和取消按钮的对话框
        final AlertDialog.Builder builder = new AlertDialog.Builder(executor.rendererContext.getContext());
        builder.setTitle(R.string.alertPromptTitle);
        builder.setMessage(this.message);
        // With cancel turned off, back-press and outside taps cannot close the dialog, so the user
        // must press a button and one of the two scripts runs.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.btnOk, new ConfirmOkListener(this, onSureScript));
        builder.setNegativeButton(R.string.btnCancel, new ConfirmCancelListener(this, onCancelScript));
        builder.create().show();
    }

    final ScriptExecutor executor;

    private final String message;

    private final String onSureScript;

    private final String onCancelScript;
}
