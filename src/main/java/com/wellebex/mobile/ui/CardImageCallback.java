/*
 * Takes one downloaded card image for a fixed index, decodes it into that slot of the owning
 * CardSelect's imageResources, then posts CardImageRefreshRunner to the owner's handler so the
 * adapter refreshes there. Error, progress and onAfData events are ignored.
 */
package com.wellebex.mobile.ui;

import android.graphics.BitmapFactory;

import com.wellebex.mobile.net.NetListener;

/**
 * The Class CardImageCallback.
 */
final class CardImageCallback implements NetListener {
	
	final CardSelect owner;

	private final int index;

	CardImageCallback(CardSelect owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public final void onAfData(byte[] data) {
	}

	@Override
	public final void onData(byte[] data) {
		// Data arriving while imageResources is null is dropped without decoding.
		if (owner.imageResources != null) {
			owner.imageResources.set(index,
					BitmapFactory.decodeByteArray(data, 0, data.length));
			owner.handler.post(new CardImageRefreshRunner(this));
		}
	}

	@Override
	public final void onError(Object code) {
	}

	@Override
	public final void onProgress(int progress) {
	}

}
