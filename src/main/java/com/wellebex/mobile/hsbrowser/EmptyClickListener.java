/*
 * Dialog click listener whose onClick does nothing, for buttons that need no action beyond the
 * dialog's own handling.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    final BrowserController owner;

    EmptyClickListener(BrowserController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
