/*
 * Runnable that reapplies the UText's style, then invalidates it for redraw.
 */
package com.wellebex.mobile.ui;

/**
 * 刷新UText
 */
final class UTextRefreshTask implements Runnable {
	final UText target;
	UTextRefreshTask(UText text) {
		target = text;
	}
	@Override
	public void run() {
		target.applyStyle();
		target.invalidate();
	}
}
