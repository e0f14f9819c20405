/*
 * Rewrites a mutable Bitmap's pixels in place, one getPixel/setPixel pair per pixel, by passing
 * each colour through Android's HSV conversion. changeHue also gives every pixel the hue of a
 * given hex colour while keeping that pixel's own saturation, value and alpha. Any exception is
 * caught and printed.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapColorUtils {
	/**
	 * 将Bitmap的每个像素转换到HSV空间后再写回
	 */
	public static void RGBtoHSV(Bitmap bitmap) {
		try {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int a = 0;
			int red = 0;
			int green = 0;
			int blue = 0;
			float[] hsv;
			hsv = new float[3];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int color = bitmap.getPixel(x, y);
					// Alpha is read separately because HSVToColor returns an opaque colour; it is
					// put back with the new RGB in the setPixel call.
					a = Color.alpha(color);
					Color.colorToHSV(color, hsv);
					int newcolor = Color.HSVToColor(hsv);
					red = Color.red(newcolor);
					green = Color.green(newcolor);
					blue = Color.blue(newcolor);
					bitmap.setPixel(x, y, Color.argb(a, red, green, blue));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将图片每个像素的色相替换为指定颜色的色相
	 * @param bitmap 要转换颜色的图片
	 * @param color 要设置的颜色
	 */
	public static void changeHue(Bitmap bitmap, String color) {
		try {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int a = 0;
			int red = 0;
			int green = 0;
			int blue = 0;
			float[] tohsv;
			float[] hsv;
			hsv = new float[3];
			tohsv = new float[3];
			// The string must start with six hex digits read as RRGGBB, with no leading '#':
			// "FF8000" gives rgb(255, 128, 0), hue about 30 degrees. A shorter or non-hex string
			// throws here, before any pixel changes.
			int rgb = Color.rgb(Integer.valueOf(color.substring(0, 2), 16)
					.intValue(), Integer.valueOf(color.substring(2, 4), 16)
					.intValue(), Integer.valueOf(color.substring(4, 6), 16)
					.intValue());
			Color.colorToHSV(rgb, tohsv);
			for (int y = h - 1; y >= 0; y--) {
				for (int x = w - 1; x >= 0; x--) {
					int pixel = bitmap.getPixel(x, y);
					a = Color.alpha(pixel);
					Color.colorToHSV(pixel, hsv);
					// Only the hue is replaced.
					hsv[0] = tohsv[0];
					int newcolor = Color.HSVToColor(hsv);
					red = Color.red(newcolor);
					green = Color.green(newcolor);
					blue = Color.blue(newcolor);
					bitmap.setPixel(x, y, Color.argb(a, red, green, blue));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
