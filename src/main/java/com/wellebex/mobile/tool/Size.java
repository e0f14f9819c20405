/*
 * Mutable width and height pair held as boxed Integers; setters accept null, so the getters can
 * then return null.
 */
package com.wellebex.mobile.tool;

public final class Size {
	private Integer width;
	private Integer height;

	public Size(int aWidth, int aHeight) {
		width = aWidth;
		height = aHeight;
	}

	public final Integer getHeight() {
		return height;
	}

	public final Integer getWidth() {
		return width;
	}

	public final void setHeight(Integer newHeight) {
		height = newHeight;
	}

	public final void setWidth(Integer newWidth) {
		width = newWidth;
	}
}
