/*
 * Runnable that reapplies the ShakeMoneyView's style and invalidates it, so a posted style change
 * is drawn.
 */
package com.wellebex.mobile.ui;

final class ShakeMoneyRefresher implements Runnable {
    final ShakeMoneyView shakeMoneyView;

    ShakeMoneyRefresher(ShakeMoneyView shakeMoneyView) {
        this.shakeMoneyView = shakeMoneyView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.shakeMoneyView.applyStyle();
        this.shakeMoneyView.invalidate();
    }
}
