/*
 * Cancel handler for the exit prompt: onClick is empty, so the dialog simply closes and nothing
 * else happens.
 */
package com.wellebex.mobile.dom.script;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
    ExitCancelListener(final ExitPromptTask owner) {
        this.owner = owner;
    }

    public void onClick(final DialogInterface arg0, final int arg1) {
       
    }

    final ExitPromptTask owner;

}
