/*
 * A Runnable that reapplies the DateInput's style from its element, then invalidates it so it
 * redraws.
 */
package com.wellebex.mobile.ui;

final class DateInputRefreshTask implements Runnable {
    final DateInput dateInput;

    DateInputRefreshTask(DateInput input) {
        this.dateInput = input;
    }

    public final void run() {
        this.dateInput.applyStyle();
        this.dateInput.invalidate();
    }
}
