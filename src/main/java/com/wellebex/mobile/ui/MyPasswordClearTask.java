/*
 * Runnable that sets the password input's text to an empty string.
 */
package com.wellebex.mobile.ui;

final class MyPasswordClearTask implements Runnable {
	final MyPasswordInput passwordInput;

	MyPasswordClearTask(final MyPasswordInput passwordInput) {
		this.passwordInput = passwordInput;
	}

	public final void run() {
		
		this.passwordInput.setText("");
	}
}
