/*
 * Cancel handler for the call prompt: onClick is empty, so the dialog just closes and no call is
 * placed.
 */
package com.wellebex.mobile.dom.script;

import android.content.DialogInterface;

final class CallCancelListener implements DialogInterface.OnClickListener {
    CallCancelListener(final CallPromptTask owner) {
        this.owner = owner;
    }

    public void onClick(final DialogInterface arg0, final int arg1) {
       
    }

    final CallPromptTask owner;

}
