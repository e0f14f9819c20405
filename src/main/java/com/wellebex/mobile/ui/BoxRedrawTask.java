/*
 * Runnable that reapplies the box's style and then invalidates it so the next draw uses that
 * style.
 */
package com.wellebex.mobile.ui;

final class BoxRedrawTask implements Runnable {
	final Box box;

	BoxRedrawTask(final Box box) {
		this.box = box;
	}

	public final void run() {
		
		this.box.applyStyle();
		this.box.invalidate();
	}
}
