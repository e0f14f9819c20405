/*
 * Network listener that turns the downloaded bytes of one paging image into a bitmap, stores it in
 * its slot in the paging list, and posts an adapter refresh through the paging handler.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellebex.mobile.css.ImageCache;
import com.wellebex.mobile.net.NetListener;

import java.net.URI;

final class ImageLoadCallback implements NetListener {
	final Paging paging;
	private final URI uri;
	private final int position;

	 ImageLoadCallback(final Paging paging, final URI uri,
			final int position) {
		this.paging = paging;
		this.uri = uri;
		this.position = position;
	}

	public final void onAfData(final byte[] data) {
	}

	public final void onData(final byte[] data) {
		
		// A bitmap already cached for the same URI is used instead of the new bytes; otherwise the
		// bytes are decoded and the result is cached.
		Bitmap bitmap;
		if (ImageCache.containsImage(this.uri)) {
			bitmap = ImageCache.get(this.uri);
		} else {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			ImageCache.put(this.uri, bitmap);
		}
		if (paging.imageResources != null) {
			// set replaces an existing entry, so the list must already have a slot at this
			// position.
			paging.imageResources.set(this.position, bitmap);
			paging.handler.post(new ImageRefreshTask2(this));
		}
	}

	public final void onError(final Object err) {
	}

	public final void onProgress(final int progress) {
	}
}
