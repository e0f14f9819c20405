/*
 * Holds fixed shadow values. The constructor takes the radius first, then the x and y offsets,
 * then the color as an int.
 */
package com.wellebex.mobile.render;

public final class BoxShadow {
	private float offsetX;
	private float offsetY;
	private float radius;
	private int color;

	public BoxShadow(float r, float x, float y, int c) {
		this.radius = r;
		this.offsetX = x;
		this.offsetY = y;
		this.color = c;
	}

	public final int getColor() {
		return color;
	}

	public final float getOffsetX() {
		return offsetX;
	}

	public final float getOffsetY() {
		return offsetY;
	}

	public final float getRadius() {
		return radius;
	}
}
