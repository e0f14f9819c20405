/*
 * Click handler that makes the panel leave through gooutFromLeft.
 */
package com.wellebex.mobile.ui;

import android.view.View;

final class LeftExitClickListener implements View.OnClickListener{
	final HSMLPanel panel;
	
	LeftExitClickListener(HSMLPanel panel){
		this.panel = panel;
	}

	@Override
	public void onClick(View arg0) {
		panel.gooutFromLeft();
	}
}
