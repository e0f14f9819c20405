package com.wellebex.mobile.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps made from drawables, and resized.
 */
public final class BitmapUtil {

	private BitmapUtil() {
	}

	/**
	 * Draws the drawable into a bitmap of its intrinsic size (1×1 when it has none).
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bitmap, Math.max(newWidth, 1), Math.max(newHeight, 1), true);
	}
}
