/*
 * Reapplies the image's style and invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

final class ImageRefreshTask implements Runnable{
	final Image image;
	
	ImageRefreshTask(Image image){
		this.image = image;
	}

	@Override
	public void run() {
		this.image.applyStyle();
		this.image.invalidate();
	}
}
