/*
 * Returns false for every touch event, so a view using it passes touches on to its own handling,
 * unlike CardSelectConsumeTouchListener.
 */
package com.wellebex.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * The Class CardSelectPassTouchListener.
 */
final class CardSelectPassTouchListener implements View.OnTouchListener {
	
	final CardSelect owner;

	CardSelectPassTouchListener(CardSelect owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
