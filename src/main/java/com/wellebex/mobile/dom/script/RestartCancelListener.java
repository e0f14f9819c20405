/*
 * Negative-button handler for the restart dialog; it does nothing, so pressing the button only
 * closes the dialog.
 */
package com.wellebex.mobile.dom.script;

import android.content.DialogInterface;

final class RestartCancelListener implements
		DialogInterface.OnClickListener {

	final RestartDialogTask owner;
	
	RestartCancelListener(final RestartDialogTask restartDialogTask)
	{
		owner = restartDialogTask;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		
	}

}
