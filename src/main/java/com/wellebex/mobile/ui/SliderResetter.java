/*
 * Runnable that calls setProgress(0) on the Slider itself rather than on a separate seek bar
 * field.
 */
package com.wellebex.mobile.ui;

final class SliderResetter implements Runnable {
    final Slider slider;

    SliderResetter(Slider slider) {
        this.slider = slider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.slider.setProgress(0);
    }
}
