/*
 * Handles the zoom dialog's buttons: the max button multiplies the scale by 1.4 and any other view
 * multiplies it by 5/7, each result resampled from the original bitmap.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

final class ImageZoomClickListener implements View.OnClickListener{
	final ImageZoomDialog dialog;
	
	ImageZoomClickListener(ImageZoomDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		long currentTimeMillis = System.currentTimeMillis();
		// 500毫秒内的重复点击忽略
		if (currentTimeMillis - dialog.lastClickTime > 500) {
			// Only accepted clicks move the timestamp, and both buttons share it through the
			// dialog.
			dialog.lastClickTime = currentTimeMillis;
			if (dialog.maxButton == v) {
				dialog.scale *= 1.400f;
				// From 1 the scale goes 1.4, 1.96, 2.744; the next step, 3.8416, is reverted, so
				// 2.744 is the ceiling.
				if (dialog.scale > 3) {
					dialog.scale = dialog.scale * 5.0f / 7.0f;
				}
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.postScale(dialog.scale, dialog.scale);
				dialog.scaledBitmap = Bitmap.createBitmap(dialog.originalBitmap,
						0, 0, dialog.originalBitmap.getWidth(),
						dialog.originalBitmap.getHeight(), scaleMatrix, true);
				dialog.imageView.setImageBitmap(dialog.scaledBitmap);
			} else {
				dialog.scale *= 0.71428573f;
				// Going down, 1 becomes about 0.714, then 0.510; 0.364 falls below 0.5 and is
				// reverted to 0.510.
				if (dialog.scale < 0.5) {
					dialog.scale = dialog.scale * 7.0f / 5.0f;
				}
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.postScale(dialog.scale, dialog.scale);
				dialog.scaledBitmap = Bitmap.createBitmap(dialog.originalBitmap,
						0, 0, dialog.originalBitmap.getWidth(),
						dialog.originalBitmap.getHeight(), scaleMatrix, true);
				dialog.imageView.setImageBitmap(dialog.scaledBitmap);
			}
		}
	}
}
