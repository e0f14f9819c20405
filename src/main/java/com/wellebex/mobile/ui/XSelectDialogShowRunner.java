/*
 * Shows the XSelect's dialog if it exists, so it has no effect until XSelectDialogCreateRunner has
 * built one.
 */
package com.wellebex.mobile.ui;

/**
 * The Class XSelectDialogShowRunner.
 */
final class XSelectDialogShowRunner implements Runnable {

	final XSelect owner;

	XSelectDialogShowRunner(XSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.dialog != null) {
			owner.dialog.show();
		}
	}

}
