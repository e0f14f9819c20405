/*
 * Runnable that clears the password field by setting empty text.
 */
package com.wellebex.mobile.ui;

final class PasswordClearTask implements Runnable {
	final Password password;

	PasswordClearTask(final Password password) {
		this.password = password;
	}

	public final void run() {
		
		this.password.setText("");
	}
}
