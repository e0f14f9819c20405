/*
 * Responds to taps on a static desk function by showing an alert with the staticfunction message
 * and an OK button handled by StaticFunctionOkListener. Nothing is selected or removed.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;

final class StaticFunctionClickListener implements View.OnClickListener {

	final DeskSelectDialog dialog;
	
	StaticFunctionClickListener(DeskSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		//需要重置可点击
    	if(dialog.clickEnabled) 
    	{
    		dialog.clickEnabled=false;
			AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
			builder.setTitle(R.string.alertPromptTitle);
			builder.setMessage(R.string.staticfunction);
			builder.setPositiveButton(R.string.btnOk, new  StaticFunctionOkListener(this));
			AlertDialog alert = builder.create();
			// show does not block, so clickEnabled is true again while the alert is still visible.
			alert.show();
			//需要重置可点击
    		dialog.clickEnabled = true;
    	}
	}
}
