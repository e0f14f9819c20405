/*
 * Runnable that reapplies the number input's style and then invalidates the view.
 */
package com.wellebex.mobile.ui;

final class NumberRedrawTask implements Runnable {
	final Number numberInput;

	NumberRedrawTask(final Number number) {
		this.numberInput = number;
	}

	public final void run() {
		
		this.numberInput.applyStyle();
		this.numberInput.invalidate();
	}
}
