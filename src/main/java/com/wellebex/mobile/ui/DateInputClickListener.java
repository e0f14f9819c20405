/*
 * Dialog click listener bound to a DateInput; its onClick takes no action for any button.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

final class DateInputClickListener implements DialogInterface.OnClickListener {
    final DateInput input;

    DateInputClickListener(DateInput input) {
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
