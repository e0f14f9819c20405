/*
 * Runnable that reapplies the label's style and invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

final class LabelRedrawTask implements Runnable {
	final Label label;

	LabelRedrawTask(final Label label) {
		this.label = label;
	}

	public final void run() {
		
		label.applyStyle();
		label.invalidate();
	}
}
