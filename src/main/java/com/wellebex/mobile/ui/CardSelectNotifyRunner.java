/*
 * Notifies the CardSelect's adapter of changed data when the adapter exists, so the gallery
 * refreshes its items.
 */
package com.wellebex.mobile.ui;

/**
 * The Class CardSelectNotifyRunner.
 */
final class CardSelectNotifyRunner implements Runnable {
	
	final CardSelect owner;

	CardSelectNotifyRunner(CardSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.adapter != null) {
			owner.adapter.notifyDataSetChanged();
		}
	}
}
