/*
 * Counts down on a UButton once per second, appending the remaining whole seconds to its original
 * text and restoring that text when the time is up.
 */
package com.wellebex.mobile.ui;

import android.util.Log;

import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.ChronometerTask;

final class ButtonCountdownTimer extends ChronometerTask {
    final UButton button;

    /**
     * @param button   UButton实例
     * @param duration 总时长
     */
    ButtonCountdownTimer(UButton button, long duration) {
        super(duration, 1000L); // 每秒触发一次
        this.button = button;
    }

    @Override // com.wellebex.mobile.tool.ChronometerTask
    public final void onFinish() {
        if (AppConfig.logEnabled) {
            Log.d("计时", "done");
        }
        // 恢复按钮原始文字
        this.button.setText(this.button.originalText);
        // Cancels the task only after the text is restored, then hands the button back through
        // UButton.onCountdownDone.
        cancel();
        UButton.onCountdownDone(this.button);
    }

    @Override // com.wellebex.mobile.tool.ChronometerTask
    public final void onTick(long millisUntilFinished) {
        // Integer division drops the fraction: with 59500 ms left and original text Send, the
        // label reads Send(59).
        int remainingSeconds = (int) (millisUntilFinished / 1000L);
        this.button.setText(String.valueOf(this.button.originalText) + "(" + remainingSeconds + ")");
    }
}
