/*
 * On cancel, dismisses the dialog that was passed in, if any; the stored owner dialog is not used.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

/**
 * The Class XSelectDialogCancelListener.
 */
final class XSelectDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final XSelectDialog owner;

	XSelectDialogCancelListener(XSelectDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
