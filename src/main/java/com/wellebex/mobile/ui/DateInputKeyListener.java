/*
 * Clears the DateInput when the dialog receives the Android back key (code 4) and an element is
 * bound. It returns false, so the dialog still handles the key.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DateInputKeyListener implements DialogInterface.OnKeyListener {
    final DateInput dateInput;

    DateInputKeyListener(DateInput input) {
        this.dateInput = input;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4 && this.dateInput.element != null) {
            this.dateInput.clear();
        }
        return false;
    }
}
