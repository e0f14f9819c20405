/*
 * When the hide animation ends, removes the panel's left menu and sets the shared static
 * HSMLPanel.execute flag back to true.
 */
package com.wellebex.mobile.ui;

import android.view.animation.Animation;

final class LeftMenuHideListener implements Animation.AnimationListener{
	final HSMLPanel panel;

	LeftMenuHideListener(HSMLPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		panel.removeView(panel.leftMenu);
		HSMLPanel.execute = true;
	}
}
