/*
 * Click handler that closes the popup menu's dialog, and does nothing when no dialog exists.
 */
package com.wellebex.mobile.ui;

import android.view.View;

final class PopmenuDismissListener implements View.OnClickListener {
	final Popmenu popmenu;

	 PopmenuDismissListener(final Popmenu popmenu) {
		this.popmenu = popmenu;
	}

	public final void onClick(final View view) {
		if (this.popmenu.dialog != null){
			this.popmenu.dialog.dismiss();
		}
	}
}
