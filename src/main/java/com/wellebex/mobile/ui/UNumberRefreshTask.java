/*
 * Runnable that reapplies the UNumber's style, then invalidates it for redraw.
 */
package com.wellebex.mobile.ui;

/**
 * 刷新UNumber
 */
final class UNumberRefreshTask implements Runnable {
	final UNumber target;
	UNumberRefreshTask(UNumber num) {
		target = num;
	}
	@Override
	public void run() {
		target.applyStyle();
		target.invalidate();
	}
}
