package com.wellebex.mobile.render;

/**
 * 边框样式：每边的线型（-1 无，0 实线，1 点线，2 虚线）、颜色和宽度.
 */
public final class BorderStyle {
	public int topStyle;

	public int leftStyle;

	public int bottomStyle;

	public int rightStyle;

	public Color2 topColor;

	public Color2 leftColor;

	public Color2 bottomColor;

	public Color2 rightColor;

	/**
	 * 每边的边框宽度.
	 */
	public Insets insets = new Insets(0, 0, 0, 0);
}
