/*
 * Asks the user to confirm a phone call. The message is a resource text with targetNumber on the
 * next line, OK goes to a CallOkListener that dials that number, and Cancel goes to a
 * CallCancelListener that does nothing.
 */
package com.wellebex.mobile.dom.script;

import android.app.AlertDialog;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.ResourceText;

final class CallPromptTask implements Runnable {
    /**
     * @param targetNumber
     */
    CallPromptTask(final ScriptExecutor executor,final String targetNumber) {
        this.executor = executor;
        this.targetNumber = targetNumber;

    }

    public void run() {
        // Cancelable is left at the builder's default, so unlike the alert and confirm dialogs
        // this one can also be dismissed with back-press.
        final AlertDialog.Builder builder = new AlertDialog.Builder(executor.rendererContext.getContext());
        builder.setTitle(R.string.alertPromptTitle);
        builder.setMessage(ResourceText.getText(R.string.telmess) + "\n" + this.targetNumber);

        builder.setPositiveButton(R.string.btnOk, new CallOkListener(this, this.targetNumber));
        builder.setNegativeButton(R.string.btnCancel, new CallCancelListener(this));
        builder.create().show();
    }

    final ScriptExecutor executor;

    private final String targetNumber;

}
