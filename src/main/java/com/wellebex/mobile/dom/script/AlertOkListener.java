/*
 * When the alert's OK button is clicked, runs the stored script through the owning task's
 * executor, using that executor's current sourceElement as the script's element.
 */
package com.wellebex.mobile.dom.script;

import android.content.DialogInterface;

final class AlertOkListener implements DialogInterface.OnClickListener {
    AlertOkListener(final AlertDialogTask owner,final String onSureScript) {
        this.owner = owner;
        this.script = onSureScript;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        owner.executor.execute(this.owner.executor.sourceElement, this.script);
    }

    final AlertDialogTask owner;

    private final String script;

}
