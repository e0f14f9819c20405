/*
 * Turns Slider2 seek-bar progress into a value, stores it as the element's value and runs the
 * element's onchange script if it has one. fromUser is not checked, so it acts on every progress
 * change, not only those the user makes.
 */
package com.wellebex.mobile.ui;

import android.util.Log;
import android.widget.SeekBar;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.tool.AppConfig;

final class Slider2ChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Slider2 slider;

    Slider2ChangeListener(Slider2 slider) {
        this.slider = slider;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // For example, minValue 10, step 5 and progress 3 give 25; with maxValue 20 the value is
        // capped at 20.
        int newValue = this.slider.minValue + (this.slider.step * i);
        if (newValue > this.slider.maxValue) {
            newValue = this.slider.maxValue;
        }
        this.slider.element.setAttribute("value", String.valueOf(newValue));

        if (AppConfig.logEnabled) {
            Log.v("Slider Value change", String.valueOf(newValue));
        }

        // 触发onchange事件
        if (this.slider.element.getAttribute("onchange") != null) {
            ((HtmlDocument) this.slider.element.owner).scriptExecutor.execute(this.slider.element,
                    this.slider.element.getAttribute("onchange"));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
