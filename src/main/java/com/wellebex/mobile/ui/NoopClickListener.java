/*
 * Dialog click handler whose onClick takes no action for any button or item.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener{
	final HSMLPanel panel;
	
	NoopClickListener(HSMLPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
	}
}
