/*
 * Holds one paging item's two script strings, one run on click and one run on selection; null
 * means that event runs no script.
 */
package com.wellebex.mobile.ui;

final class ImageEvent {
	 String clickUrl;
	 final Paging owner;
	 String selectUrl;
		 
	public ImageEvent(final Paging owner) {
		this.owner = owner;
		clickUrl = null;
		selectUrl = null;
	}

	public  ImageEvent(final Paging owner, final String clickUrl, final String selectUrl) {
		this.owner = owner;
		this.clickUrl = null;
		this.selectUrl = null;
		this.clickUrl = clickUrl;
		this.selectUrl = selectUrl;
	}
}
