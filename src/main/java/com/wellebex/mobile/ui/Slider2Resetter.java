/*
 * Runnable that moves the Slider2's seek bar back to progress 0; any change listener on that bar
 * sees the move.
 */
package com.wellebex.mobile.ui;

final class Slider2Resetter implements Runnable {
    final Slider2 slider;

    Slider2Resetter(Slider2 slider) {
        this.slider = slider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.slider.seekBar.setProgress(0);
    }
}
