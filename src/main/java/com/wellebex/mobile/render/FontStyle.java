/*
 * Holds font settings, which default to family 宋体, style 0 and size 12.
 */
package com.wellebex.mobile.render;

public final class FontStyle {
	/**
	 * 字体名
	 */
	public String family;

	/**
	 * 字体样式
	 */
	public int style;

	/**
	 * 字体大小
	 */
	public int size;

	public FontStyle() {
		family = "宋体";
		style = 0;
		size = 12;
	}
}
