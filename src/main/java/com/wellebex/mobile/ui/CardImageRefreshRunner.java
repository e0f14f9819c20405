/*
 * Posted by CardImageCallback after an image is stored; if the CardSelect's adapter exists, it is
 * notified so the gallery redraws.
 */
package com.wellebex.mobile.ui;

/**
 * The Class CardImageRefreshRunner.
 */
final class CardImageRefreshRunner implements Runnable {
	
	final CardImageCallback owner;

	CardImageRefreshRunner(CardImageCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.owner.adapter != null) {
			owner.owner.adapter.notifyDataSetChanged();
		}
	}

}
