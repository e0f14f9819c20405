/*
 * Reapplies the container's style and redraws it, also invalidating its content view when one is
 * set.
 */
package com.wellebex.mobile.ui;

final class ScrollContainerRefreshTask implements Runnable {
	final HScrollContainer container;

	ScrollContainerRefreshTask(HScrollContainer container) {
		this.container = container;
	}

	@Override
	public void run() {
		this.container.applyStyle();
		this.container.invalidate();
		if (this.container.contentView != null) {
			this.container.contentView.invalidate();
		}
	}
}
