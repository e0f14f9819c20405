package com.wellebex.mobile.tool;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Drawables read from the app's assets.
 */
public final class DrawableUtil {

	private DrawableUtil() {
	}

	/**
	 * @param res       resources whose assets hold the image
	 * @param assetPath path inside the assets, e.g. "cards/add.png"
	 * @return the image, or null when it cannot be read
	 */
	public static Drawable getDrawableFromAssets(Resources res, String assetPath) {
		InputStream in = null;
		try {
			in = res.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap == null ? null : new BitmapDrawable(res, bitmap);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
