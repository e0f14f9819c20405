/*
 * Network listener that turns downloaded bytes into the bitmap of a BackgroundImage and redraws
 * the owning element's background. onData first looks up the URI in the shared ImageCache and
 * reuses any bitmap found there. Otherwise it decodes the bytes, rescales them when the app is not
 * at default scale, assigns the result, refreshes the element and stores the bitmap in the cache
 * under the URI. Any exception in this path is printed and not passed on.
 */
package com.wellebex.mobile.hsbrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.wellebex.mobile.css.ImageCache;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.net.NetListener;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.tool.AppConfig;

import java.net.URI;

final class BackgroundImageCallback implements NetListener {

	final RendererContext browser;

	private final URI bgUri;
	private final BackgroundImage bg;
	private final Element2 elem;

	BackgroundImageCallback(RendererContext browserContext, URI bgUri,
			BackgroundImage bg, Element2 elem) {
		this.browser = browserContext;
		this.bgUri = bgUri;
		this.bg = bg;
		this.elem = elem;
	}

	@Override
	public final void onData(byte[] bgBytes) {
		try {
			if (ImageCache.containsImage(this.bgUri)) {
				// A cache hit skips decoding, so the bytes just received are ignored for a URI
				// that is already cached.
				bg.bitmap = ImageCache.get(bgUri);
				elem.refreshBackground();
			} else {
				BitmapFactory.Options mutable = new BitmapFactory.Options();
				mutable.inMutable = true; // setHue recolours cached backgrounds in place
				Bitmap bmp = BitmapFactory.decodeByteArray(bgBytes, 0,
						bgBytes.length, mutable);
				if (!AppConfig.isDefaultScale) {
					Matrix m = new Matrix();
					int w = bmp.getWidth();
					int h = bmp.getHeight();
					// A side of exactly one pixel is left unscaled. A 1x40 strip with scaleY 1.5
					// becomes 1x60, a 40x1 strip only stretches horizontally, and a 1x1 bitmap
					// keeps its size.
					if (w == 1 || h == 1) {
						if (w == 1 && h != 1)
							m.postScale(1f, AppConfig.scaleY);
						else if (w != 1 && h == 1)
							m.postScale(AppConfig.scaleX, 1f);
						else
							m.postScale(1f, 1f);
					} else {
						m.postScale(AppConfig.scaleX, AppConfig.scaleY);
					}
					Bitmap zoomed = Bitmap.createBitmap(bmp, 0, 0, w, h, m,
							true);
					// The unscaled source is recycled once the scaled copy exists, so only the
					// copy is kept and cached.
					bmp.recycle();
					bg.bitmap = zoomed;
					elem.refreshBackground();
				} else {
					bg.bitmap = bmp;
					elem.refreshBackground();
				}
				ImageCache.put(bgUri, bg.bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onProgress(int uploadValue) {
	}

	@Override
	public final void onError(Object errorMsg) {
	}

	@Override
	public final void onAfData(byte[] reqInfoBytes) {
	}
}
