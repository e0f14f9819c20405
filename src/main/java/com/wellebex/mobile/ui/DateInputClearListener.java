/*
 * A dialog button listener that clears the DateInput's value. It skips the call when the input has
 * no bound element.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

final class DateInputClearListener implements DialogInterface.OnClickListener {
    final DateInput dateInput;

    DateInputClearListener(DateInput input) {
        this.dateInput = input;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (this.dateInput.element != null) {
            this.dateInput.clear();
        }
    }
}
