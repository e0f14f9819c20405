/*
 * Runnable that reapplies the Slider's style and invalidates it for a redraw.
 */
package com.wellebex.mobile.ui;

final class SliderRefresher implements Runnable {
    final Slider slider;

    SliderRefresher(Slider slider) {
        this.slider = slider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.slider.applyStyle();
        this.slider.invalidate();
    }
}
