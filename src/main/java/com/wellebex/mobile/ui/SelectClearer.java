/*
 * Runnable that sets the Select's text to a single space rather than to an empty string.
 */
package com.wellebex.mobile.ui;

final class SelectClearer implements Runnable {
    final Select select;

    SelectClearer(Select select) {
        this.select = select;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.select.setText(" ");
    }
}
