/*
 * Network listener whose four callbacks all ignore what they receive.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.net.NetListener;

final class EmptyNetCallback implements NetListener {
	final Locations locations;

	EmptyNetCallback(final Locations locations) {
		this.locations = locations;
	}

	/**
	 * Each callback is empty, so data, errors and progress are dropped.
	 */
	public final void onAfData(final byte[] data) {
	}

	public final void onData(final byte[] data) {
	}

	public final void onError(final Object err) {
	}

	public final void onProgress(final int progress) {
	}
}
