/*
 * Thread that waits three seconds and then calls request on the ShakeMoneyView; an interrupt only
 * prints its trace, and the request is still sent right away.
 */
package com.wellebex.mobile.ui;

final class DelayedRequestThread extends Thread {
    final ShakeMoneyView view;

    DelayedRequestThread(ShakeMoneyView shakeMoneyView) {
        this.view = shakeMoneyView;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.view.request();
    }
}
