/*
 * Dialog button listener that closes whichever dialog invoked it; AlertRunnable attaches it as the
 * alert's OK button.
 */
package com.wellebex.mobile.ui.plus;

import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnClickListener
{
	final AlertRunnable owner;
	AlertDismissListener(AlertRunnable paramAlertRunnabler)
	{
		owner = paramAlertRunnabler;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
	}
}
