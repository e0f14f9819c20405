/*
 * Asks the user to confirm exiting, showing the exit resource text under the shared prompt title.
 * OK is handled by an ExitOkListener, and Cancel by an ExitCancelListener whose onClick does
 * nothing. Cancelable stays at the builder's default.
 */
package com.wellebex.mobile.dom.script;

import android.app.AlertDialog;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.ResourceText;

final class ExitPromptTask implements Runnable {
    ExitPromptTask(final ScriptExecutor executor) {
        this.executor = executor;
    }

    public void run() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(executor.rendererContext.getContext());
        builder.setTitle(R.string.alertPromptTitle);
        builder.setMessage(ResourceText.getText(R.string.exit));

        builder.setPositiveButton(R.string.btnOk, new ExitOkListener(this));
        builder.setNegativeButton(R.string.btnCancel, new ExitCancelListener(this));
        builder.create().show();
    }

    final ScriptExecutor executor;

}
