/*
 * Runnable that reapplies the Select's style and invalidates it for a redraw.
 */
package com.wellebex.mobile.ui;

final class SelectRefresher implements Runnable {
    final Select select;

    SelectRefresher(Select select) {
        this.select = select;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.select.applyStyle();
        this.select.invalidate();
    }
}
