/*
 * Menu item click handler that runs its script against the menu's current child and then dismisses
 * the dialog.
 */
package com.wellebex.mobile.ui;

import android.view.View;

import com.wellebex.mobile.dom.HtmlDocument;

final class PopmenuItemClickListener implements View.OnClickListener {
	final Popmenu popmenu;
	private final String url;

	 PopmenuItemClickListener(final Popmenu popmenu, final String url) {
		this.popmenu = popmenu;
		this.url = url;
	}

	public final void onClick(final View view) {
		if (this.url != null) {
			((HtmlDocument) this.popmenu.currentChild.owner).scriptExecutor.execute(
					this.popmenu.currentChild, this.url);
		}
		// Dismissal happens even when there is no script, so the dialog must exist at this point.
		this.popmenu.dialog.dismiss();
	}
}
