/*
 * Turns user drags on a Slider's seek bar into a value, writes it to the element's value attribute
 * and calls onchanged on the element.
 */
package com.wellebex.mobile.ui;

import android.widget.SeekBar;

final class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Slider slider;

    SliderChangeListener(Slider slider) {
        this.slider = slider;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Progress changes made from code are ignored here.
        if (fromUser) {
            // For example, minValue 0, step 10 and progress 7 give 70, which is capped to 50 if
            // maxValue is 50.
            int newValue = this.slider.minValue + (this.slider.step * i);
            if (newValue > this.slider.maxValue) {
                newValue = this.slider.maxValue;
            }
            this.slider.element.setAttribute("value", String.valueOf(newValue));
            this.slider.element.onchanged();
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
