/*
 * Touch listener that consumes only events whose action code is 2 and lets all others through.
 */
package com.wellebex.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

final class QuickLoginTouchListener implements View.OnTouchListener {
	final QuickLogin login;

	 QuickLoginTouchListener(final QuickLogin login) {
		this.login = login;
	}

	public final boolean onTouch(final View v, final MotionEvent event) {
		
		return (event.getAction() == 2);
	}
}
