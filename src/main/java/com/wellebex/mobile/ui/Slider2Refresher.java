/*
 * Runnable that reapplies the Slider2's style and invalidates it for a redraw.
 */
package com.wellebex.mobile.ui;

final class Slider2Refresher implements Runnable {
    final Slider2 slider;

    Slider2Refresher(Slider2 slider) {
        this.slider = slider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.slider.applyStyle();
        this.slider.invalidate();
    }
}
