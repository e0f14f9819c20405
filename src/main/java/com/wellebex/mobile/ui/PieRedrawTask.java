/*
 * Runnable that only reapplies the pie's style.
 */
package com.wellebex.mobile.ui;

final class PieRedrawTask implements Runnable {
	final Pie pie;

	 PieRedrawTask(final Pie pie) {
		this.pie = pie;
	}

	public final void run() {
		
		pie.applyStyle();
	}
}
