/*
 * When the confirm dialog's Cancel button is clicked, runs onCancelScript through the owning
 * task's executor with its current sourceElement, just as ConfirmOkListener does for OK.
 */
package com.wellebex.mobile.dom.script;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    /**
     * @param onCancelScript
     */
    ConfirmCancelListener(final ConfirmDialogTask owner,final String onCancelScript) {
        this.owner = owner;
        this.onCancelScript = onCancelScript;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.owner.executor.execute(this.owner.executor.sourceElement, onCancelScript);
    }

    final ConfirmDialogTask owner;

    private final String onCancelScript;

}
