/*
 * Defines the style queries a renderer makes of an element: text and font settings, colors,
 * padding and margin insets, display and position, the offsets and size as Length, overflow,
 * alignment, backgrounds, border radius and shadow. getBackgroundPosition returns nothing; it
 * writes its result into the BackgroundImage passed in.
 */
package com.wellebex.mobile.render;

/**
 * 样式描述接口.
 *
 */
public abstract interface RenderState {

	
	public abstract int getVAlign();

	public abstract boolean isHighlight();

	public abstract int getBlankWidth();

	public abstract int getTextTransform();
	
	public abstract int getTextDecorationMask();
	
	public abstract Color2 getTextBackgroundColor();

	public abstract int getFontBase();

	public abstract Insets getPaddingInsets();

	public abstract Insets getMarginInsets();

	public abstract Color2 getColor();

	public abstract Color2 getBackgroundColor();

	public abstract BorderStyle getBorder();

	public abstract FontStyle getFont();

	public abstract int getDisplay();

	public abstract int getPosition();

	public abstract int getFloat();

	public abstract Length getLeft();

	public abstract Length getRight();

	public abstract Length getTop();

	public abstract Length getBottom();

	public abstract Length getWidth();

	public abstract Length getHeight();

	public abstract int getOverflowX();

	public abstract int getOverflowY();

	public abstract int getVisibility();

	public abstract int getAlign();

	public abstract int getAlignXPercent();

	public abstract int getAlignYPercent();

	public abstract RenderState getPreviousRenderState();

	public abstract BackgroundImage getBackground();
	
	/**
	 * 取得背景位置.
	 * @param backimg - BackgroundImage
	 */
	public abstract void getBackgroundPosition(BackgroundImage backimg);

	public abstract ImageInfo getBackground9();

	public abstract Color2 getOverlayColor();

	public abstract String getTextIndentText();

	public abstract int getWhiteSpace();

	public abstract int getTextAlign();
	
	public abstract int getBackgroundXPosition();
	
	public abstract int getBackgroundYPosition();
	
	/**
	 * The caller passes the base that a percentage indent is measured against, because a Length
	 * can hold a percentage instead of pixels.
	 */
	public abstract int getTextIndent(int percentageBase);

	public abstract void release();
	
	/**
	 * @return 圆角样式
	 */
	public abstract float[][] getBorderRadius();
	
	/**
	 * The BoxShadow returned carries a radius, x and y offsets and an int color.
	 */
	public abstract BoxShadow getBoxShadow();
	
}
