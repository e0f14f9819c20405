/*
 * OK handler for the static-function notice. It takes no action, leaving the platform's standard
 * button handling to close the alert.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

final class StaticFunctionOkListener2 implements android.content.DialogInterface.OnClickListener {

    final StaticFunctionClickListener2 buttonListener;

    StaticFunctionOkListener2(StaticFunctionClickListener2 buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}

}
