/*
 * OK handler for the search no-results alert. It does nothing, so the button only closes the alert
 * through the platform's standard dialog button handling.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

final class EmptyOkListener implements android.content.DialogInterface.OnClickListener {

    final DeskSelectButtonListener buttonListener;

    EmptyOkListener(DeskSelectButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
    
}
