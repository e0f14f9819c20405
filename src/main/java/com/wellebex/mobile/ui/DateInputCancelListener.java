/*
 * A dialog button listener for a DateInput whose click does nothing, so the input's value stays
 * unchanged.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

final class DateInputCancelListener implements DialogInterface.OnClickListener {
    final DateInput dateInput;

    DateInputCancelListener(DateInput input) {
        this.dateInput = input;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
