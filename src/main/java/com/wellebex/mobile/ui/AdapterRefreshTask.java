/*
 * Runnable that tells the paging view's adapter to rebind its data, and does nothing while no
 * adapter exists.
 */
package com.wellebex.mobile.ui;

final class AdapterRefreshTask implements Runnable {
	final Paging paging;

	 AdapterRefreshTask(final Paging paging) {
		this.paging = paging;
	}

	public final void run() {
		
		if (this.paging.adapter != null) this.paging.adapter.notifyDataSetChanged();
	}
}
