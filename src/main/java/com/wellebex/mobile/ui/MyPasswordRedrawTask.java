/*
 * Runnable that reapplies the password input's style and then invalidates it so the view draws
 * again.
 */
package com.wellebex.mobile.ui;

final class MyPasswordRedrawTask implements Runnable {
	final MyPasswordInput passwordInput;

	MyPasswordRedrawTask(final MyPasswordInput passwordInput) {
		this.passwordInput = passwordInput;
	}

	public final void run() {
		
		this.passwordInput.applyStyle();
		this.passwordInput.invalidate();
	}
}
