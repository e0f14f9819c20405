/*
 * Reapplies the XSelect's style on whichever thread runs it; unlike CardSelectStyleRunner, it does
 * not invalidate.
 */
package com.wellebex.mobile.ui;

/**
 * The Class XSelectStyleRunner.
 */
final class XSelectStyleRunner implements Runnable {

	final XSelect owner;

	XSelectStyleRunner(XSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.applyStyle();
	}

}
