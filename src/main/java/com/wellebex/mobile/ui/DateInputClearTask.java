/*
 * A Runnable that sets a DateInput's displayed text to the empty string.
 */
package com.wellebex.mobile.ui;

final class DateInputClearTask implements Runnable {
    final DateInput dateInput;

    DateInputClearTask(DateInput input) {
        this.dateInput = input;
    }

    public final void run() {
        this.dateInput.setText("");
    }
}
