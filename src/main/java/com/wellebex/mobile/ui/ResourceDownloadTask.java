/*
 * Runnable that passes a list of resources to the paging view's download method, on whatever
 * thread runs it.
 */
package com.wellebex.mobile.ui;

import java.util.ArrayList;

final class ResourceDownloadTask implements Runnable {
	final Paging paging;
	private final ArrayList resources;

	ResourceDownloadTask(final Paging paging, final ArrayList resources) {
		this.paging = paging;
		this.resources = resources;
	}

	public final void run() {
		
		paging.downloadResources(this.resources);
	}
}
