/*
 * Countdown that shows the remaining whole seconds in a label. When it ends, it sets the label to
 * 0, fires the element's click and cancels the chronometer.
 */
package com.wellebex.mobile.ui;

import android.util.Log;

import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.ChronometerTask;

final class SkipCountdownTimer extends ChronometerTask {
	final Label label;

	SkipCountdownTimer(final Label label, final long l) {
		
		super(l, 1000L);
		this.label = label;
	}

	public final void onFinish() {
		
		if (AppConfig.logEnabled) Log.d("计时", "done");
		Log.d("计时=========", "skipButton done");
		label.setText(String.valueOf(0));
		if (label.element != null) label.element.onclick();
		label.mChronometer.cancel();
	}

	public final void onTick(final long millisUntilFinished) {
		
		// Integer division drops the remainder, so 2999 ms shows as 2.
		final int i = (int) (millisUntilFinished / 1000L);
		label.setText(String.valueOf(i));
	}
}
