/*
 * Returns true for every touch event, so a view using it consumes all touches before its own touch
 * handling runs.
 */
package com.wellebex.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

final class CardSelectConsumeTouchListener implements View.OnTouchListener {

	final CardSelect owner;
	
	CardSelectConsumeTouchListener(CardSelect owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
