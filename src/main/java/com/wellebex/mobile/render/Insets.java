package com.wellebex.mobile.render;

/**
 * 四边的距离（上、左、下、右），用于边距、内边距和边框宽度.
 */
public final class Insets {
	public int top;

	public int left;

	public int bottom;

	public int right;

	public Insets() {
	}

	public Insets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
