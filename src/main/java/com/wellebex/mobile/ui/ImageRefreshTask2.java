/*
 * Posted by the image callback; it rebinds the paging adapter so a newly loaded bitmap can appear.
 */
package com.wellebex.mobile.ui;

final class ImageRefreshTask2 implements Runnable {
	final ImageLoadCallback callback;

	 ImageRefreshTask2(final ImageLoadCallback callback) {
		this.callback = callback;
	}

	public final void run() {
		
		if (this.callback.paging.adapter != null) this.callback.paging.adapter.notifyDataSetChanged();
	}
}
