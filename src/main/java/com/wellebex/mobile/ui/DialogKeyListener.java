/*
 * Key handler for the function-selection dialog: the back key clears AppConfig.landscape and
 * dismisses the dialog.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.ui.plus.SelectFunctionDialog;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	final HSMLPanel panel;
	private final SelectFunctionDialog dialog;

	DialogKeyListener(HSMLPanel panel,SelectFunctionDialog dialog) {
		this.panel = panel;
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int arg1,KeyEvent arg2) {

		// onKey fires for both key down and key up, so this can run twice per press; returning
		// false leaves the event to default handling.
		if (arg1 == KeyEvent.KEYCODE_BACK) {
			AppConfig.landscape = false;
			dialog.dismiss();
		}
		return false;
	}
}
