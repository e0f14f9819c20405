/*
 * Reapplies the CardSelect's style, then invalidates it so it redraws with that style.
 */
package com.wellebex.mobile.ui;

/**
 * The Class CardSelectStyleRunner.
 */
final class CardSelectStyleRunner implements Runnable {
	
	final CardSelect owner;

	CardSelectStyleRunner(CardSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.applyStyle();
		owner.invalidate();
	}
	
}
