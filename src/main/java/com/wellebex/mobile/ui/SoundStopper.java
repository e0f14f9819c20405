/*
 * Runnable that calls stop on the ShakeMoneyView's soundPool with the view's currentSoundId.
 */
package com.wellebex.mobile.ui;

final class SoundStopper implements Runnable {
    final ShakeMoneyView shakeMoneyView;

    SoundStopper(ShakeMoneyView shakeMoneyView) {
        this.shakeMoneyView = shakeMoneyView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.shakeMoneyView.soundPool.stop(this.shakeMoneyView.currentSoundId);
    }
}
