/*
 * Dismisses the XSelect's dialog when one exists; before XSelectDialogCreateRunner has run it does
 * nothing.
 */
package com.wellebex.mobile.ui;

/**
 * The Class XSelectDialogDismissRunner.
 */
final class XSelectDialogDismissRunner implements Runnable {
	
	final XSelect owner;

	XSelectDialogDismissRunner(XSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.dialog != null) {
			owner.dialog.dismiss();
		}
	}

}
