/*
 * Tears down a ScrollMenuDialog when it is cancelled, either by the system or by the click
 * listener's cancel call. It clears the root's views, the adapter and the items list, then
 * dismisses.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.DialogInterface;

final class ScrollMenuDialogCancelListener implements
		android.content.DialogInterface.OnCancelListener {

	final ScrollMenuDialog dialog;

	ScrollMenuDialogCancelListener(ScrollMenuDialog scrollmenudialog) {
		dialog = scrollmenudialog;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		dialog.menuRoot.removeAllViews();
		dialog.adapter = null;
		if (dialog.items != null)
			dialog.items.clear();
		dialog.items = null;
		dialog.dismiss();
	}
}
