/*
 * Runnable that reapplies the paging view's style and then invalidates it to force a redraw.
 */
package com.wellebex.mobile.ui;

final class PagingRedrawTask implements Runnable {
	final Paging paging;

	 PagingRedrawTask(final Paging paging) {
		this.paging = paging;
	}

	public final void run() {
		
		this.paging.applyStyle();
		this.paging.invalidate();
	}
}
