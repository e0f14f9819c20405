/*
 * Click handler that asks the panel to show its full function list.
 */
package com.wellebex.mobile.ui;

import android.view.View;

final class ShowAllFunctionsClickListener implements View.OnClickListener{
	final HSMLPanel panel;
	
	ShowAllFunctionsClickListener(HSMLPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		panel.showAllFunctionList();
	}
	
}
