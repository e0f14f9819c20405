/*
 * Runnable that reapplies the UButton's style and invalidates it for a redraw.
 */
package com.wellebex.mobile.ui;

final class UButtonRefresher implements Runnable {
    final UButton button;

    UButtonRefresher(UButton button) {
        this.button = button;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.button.applyStyle();
        this.button.invalidate();
    }
}
