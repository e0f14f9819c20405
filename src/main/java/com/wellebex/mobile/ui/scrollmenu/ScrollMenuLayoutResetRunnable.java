/*
 * Sets a ScrollMenuLayout's background to the platform transparent color when run, so the reset
 * can be posted to run later.
 */
package com.wellebex.mobile.ui.scrollmenu;

final class ScrollMenuLayoutResetRunnable implements Runnable {
	final ScrollMenuLayout layout;

	ScrollMenuLayoutResetRunnable(ScrollMenuLayout scrollMenuLayout) {
		layout = scrollMenuLayout;
	}

	@Override
	public final void run() {
		layout.setBackgroundResource(android.R.color.transparent);
	}
}
