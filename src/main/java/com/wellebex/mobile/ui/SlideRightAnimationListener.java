/*
 * When the slide animation ends, shifts the panel's content view left by distance and then adds
 * the right control to it. The layout call fixes the position the animation only drew.
 */
package com.wellebex.mobile.ui;

import android.view.animation.Animation;

final class SlideRightAnimationListener implements Animation.AnimationListener {
	final HSMLPanel panel;

	SlideRightAnimationListener(HSMLPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		panel.contentView.layout(panel.contentView.getLeft() - panel.distance, panel.contentView.getTop(), panel.contentView.getRight() - panel.distance, panel.contentView.getBottom());
		panel.contentView.addView(panel.rightcontroll);
		HSMLPanel.execute = true;// 动画执行完毕后，将execute设置为true。
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
