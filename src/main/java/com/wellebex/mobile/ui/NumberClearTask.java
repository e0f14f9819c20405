/*
 * Runnable that clears the number input by setting its text to empty.
 */
package com.wellebex.mobile.ui;

final class NumberClearTask implements Runnable {
	final Number numberInput;

	NumberClearTask(final Number number) {
		this.numberInput = number;
	}

	public final void run() {
		
		this.numberInput.setText("");
	}
}
