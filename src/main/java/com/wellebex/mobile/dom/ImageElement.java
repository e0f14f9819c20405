package com.wellebex.mobile.dom;

import android.graphics.Bitmap;

/**
 * 图片元素
 */
public final class ImageElement extends Element2 {

	/**
	 * 图片
	 */
	private Bitmap image = null;

	/**
	 * @return the image
	 */
	public final Bitmap getImage() {
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public final void setImage(Bitmap image) {
		// Only the reference is stored. The bitmap is not copied or recycled here.
		this.image = image;
	}
}
