/*
 * When the hide animation ends, removes the panel's right menu and sets the shared static
 * HSMLPanel.execute flag back to true.
 */
package com.wellebex.mobile.ui;

import android.view.animation.Animation;

final class RightMenuHideListener implements Animation.AnimationListener {
	final HSMLPanel panel;

	RightMenuHideListener(HSMLPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		panel.removeView(panel.rightMenu);
		HSMLPanel.execute = true;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}
}
