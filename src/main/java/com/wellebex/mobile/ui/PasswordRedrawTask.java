/*
 * Runnable that reapplies the password field's style and invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

final class PasswordRedrawTask implements Runnable {
	final Password password;

	PasswordRedrawTask(final Password password) {
		this.password = password;
	}

	public final void run() {
		
		this.password.applyStyle();
		this.password.invalidate();
	}
}
