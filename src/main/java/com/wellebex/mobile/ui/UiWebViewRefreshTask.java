/*
 * Runnable that reapplies the UiWebView's style, then invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

/**
 * 刷新UiWebView
 */
final class UiWebViewRefreshTask implements Runnable {
	final UiWebView target;
	UiWebViewRefreshTask(UiWebView view) {
		target = view;
	}
	@Override
	public void run() {
		target.applyStyle();
		target.invalidate();
	}
}
