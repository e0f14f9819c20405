/*
 * Runnable that reapplies the Switch's style and invalidates it so the change is drawn.
 */
package com.wellebex.mobile.ui;

final class SwitchRefresher implements Runnable {
    final Switch switchControl;

    SwitchRefresher(Switch switchControl) {
        this.switchControl = switchControl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.switchControl.applyStyle();
        this.switchControl.invalidate();
    }
}
