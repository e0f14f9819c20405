/*
 * When the confirm dialog's OK button is clicked, runs onSureScript through the owning task's
 * executor, using that executor's current sourceElement.
 */
package com.wellebex.mobile.dom.script;

import android.content.DialogInterface;

final class ConfirmOkListener implements DialogInterface.OnClickListener {
    ConfirmOkListener(final ConfirmDialogTask owner,final String onSureScript) {
        this.owner = owner;
        this.onSureScript = onSureScript;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.owner.executor.execute(this.owner.executor.sourceElement, onSureScript);
    }

    final ConfirmDialogTask owner;

    private final String onSureScript;

}
