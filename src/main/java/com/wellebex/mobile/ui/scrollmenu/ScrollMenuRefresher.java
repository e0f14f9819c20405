/*
 * Reapplies a ScrollMenu's style and invalidates it so it redraws, as a Runnable that can be
 * posted.
 */
package com.wellebex.mobile.ui.scrollmenu;

final class ScrollMenuRefresher implements Runnable {

	final ScrollMenu menu;

	ScrollMenuRefresher(ScrollMenu scrollMenu) {
		menu = scrollMenu;
	}

	@Override
	public final void run() {
		menu.applyStyle();
		menu.invalidate();
	}
}
