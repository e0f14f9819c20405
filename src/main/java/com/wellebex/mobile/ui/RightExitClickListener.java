/*
 * Click handler that makes the panel leave through gooutFromRight.
 */
package com.wellebex.mobile.ui;

import android.view.View;

final class RightExitClickListener implements View.OnClickListener{
	final HSMLPanel panel;
	
	RightExitClickListener(HSMLPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void onClick(View arg0) {
		panel.gooutFromRight();
	}
		
}
