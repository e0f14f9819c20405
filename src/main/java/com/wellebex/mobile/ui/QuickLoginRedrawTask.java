/*
 * Runnable that reapplies the quick login view's style.
 */
package com.wellebex.mobile.ui;

final class QuickLoginRedrawTask implements Runnable {
	final QuickLogin login;

	 QuickLoginRedrawTask(final QuickLogin login) {
		this.login = login;
	}

	public final void run() {
		
		this.login.applyStyle();
	}
}
