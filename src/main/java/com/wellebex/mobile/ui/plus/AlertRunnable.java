/*
 * A Runnable that, when run, shows an alert on BrowserController.browser with a title resource, a
 * message and a single OK button; AlertDismissListener closes the alert when that button is
 * pressed.
 */
package com.wellebex.mobile.ui.plus;

import android.app.AlertDialog;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.ResourceText;

final class AlertRunnable implements Runnable
{
	private final int titleResId;
	private final String message;
	
	AlertRunnable(int titleResId,String message)
	{
		this.titleResId = titleResId;
		this.message = message;
	}
	
	public final void run()
	{
		// Because setCancelable(false) is set, Back and outside taps leave the alert open, so the
		// OK button is the only way shown here to close it.
		new AlertDialog.Builder(BrowserController.browser).setCancelable(false).setTitle(titleResId).setMessage(message).setPositiveButton(ResourceText.getText(R.string.btnOk), new AlertDismissListener(this)).create().show();
	}
}
