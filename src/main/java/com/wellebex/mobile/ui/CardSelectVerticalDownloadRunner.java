/*
 * Starts CardSelectVertical.downloadResources on whichever thread or handler runs this Runnable.
 */
package com.wellebex.mobile.ui;

/**
 * The Class CardSelectVerticalDownloadRunner.
 */
final class CardSelectVerticalDownloadRunner implements Runnable {
	
	final CardSelectVertical owner;

	CardSelectVerticalDownloadRunner(CardSelectVertical owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.downloadResources();
	}

}
