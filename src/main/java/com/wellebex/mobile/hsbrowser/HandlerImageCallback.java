/*
 * Network listener that decodes downloaded bytes into a bitmap, sets it on the image element and
 * asks the element to update its view.
 */
package com.wellebex.mobile.hsbrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.net.NetListener;

final class HandlerImageCallback implements NetListener {

	final RendererContext browser;
	private final ImageElement imgElem;

	HandlerImageCallback(RendererContext browser, ImageElement imgElem) {
		this.browser = browser;
		this.imgElem = imgElem;
	}

	@Override
	public final void onData(byte[] imgBytes) {
		try {
			// BitmapFactory returns null for bytes it cannot decode, and that null is passed to
			// setImage. Exceptions are printed, not rethrown.
			Bitmap bmp = BitmapFactory.decodeByteArray(imgBytes, 0,
					imgBytes.length);
			imgElem.setImage(bmp);
			imgElem.updateView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onProgress(int uploadValue) {
	}

	@Override
	public final void onError(Object content) {
	}

	@Override
	public final void onAfData(byte[] reqInfoBytes) {
	}
}
