/*
 * Button listener bound to the ProtectWarnActivity that created it; onClick receives the dialog
 * and button index and returns without changing any state.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;

final class WarnDialogListener implements DialogInterface.OnClickListener {

	final ProtectWarnActivity alertActivity;

	WarnDialogListener(ProtectWarnActivity alertActivity) {
		this.alertActivity = alertActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
