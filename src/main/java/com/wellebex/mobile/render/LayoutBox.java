package com.wellebex.mobile.render;

import android.graphics.Point;

import com.wellebex.mobile.ui.UiComponent;

public final class LayoutBox {
	private UiComponent component;
	
	private int offsetleft;

	private int offsettop;

	private int offsetright;

	private int offsetbottom;

	/**
	 * Width and height have no setters, so the size is fixed at construction.
	 */
	private int width;

	private int height;

	public LayoutBox(UiComponent component) {
		// Delegates with both corners at the origin and a size of 0.
		this(component, new Point(), new Point(), 0, 0);
	}

	/**
	 * Offsets are left at 0 here.
	 */
	public LayoutBox(UiComponent component, int width, int height) {
		this.component = component;
		this.width = width;
		this.height = height;
	}

	public LayoutBox(UiComponent component, Point topleft, Point bottomright,
			int width, int height) {
		this.component = component;
		// The corner coordinates are copied as ints, so later changes to the Point objects do not
		// move this box.
		this.offsetleft = topleft.x;
		this.offsettop = topleft.y;
		this.offsetright = bottomright.x;
		this.offsetbottom = bottomright.y;
		this.width = width;
		this.height = height;
	}

	/**
	 * @return the component
	 */
	public final UiComponent getComponent() {
		return component;
	}

	/**
	 * @return the height
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * @return the offsetbottom
	 */
	public final int getOffsetbottom() {
		return offsetbottom;
	}

	/**
	 * @return the offsetleft
	 */
	public final int getOffsetleft() {
		return offsetleft;
	}

	/**
	 * @return the offsetright
	 */
	public final int getOffsetright() {
		return offsetright;
	}

	/**
	 * @return the offsettop
	 */
	public final int getOffsettop() {
		return offsettop;
	}

	/**
	 * @return the width
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * @param component
	 *            the component to set
	 */
	public final void setComponent(UiComponent component) {
		this.component = component;
	}

	/**
	 * @param offsetbottom
	 *            the offsetbottom to set
	 */
	public final void setOffsetbottom(int offsetbottom) {
		this.offsetbottom = offsetbottom;
	}

	/**
	 * @param offsetleft
	 *            the offsetleft to set
	 */
	public final void setOffsetleft(int offsetleft) {
		this.offsetleft = offsetleft;
	}

	/**
	 * @param offsetright
	 *            the offsetright to set
	 */
	public final void setOffsetright(int offsetright) {
		this.offsetright = offsetright;
	}

	/**
	 * @param offsettop
	 *            the offsettop to set
	 */
	public final void setOffsettop(int offsettop) {
		this.offsettop = offsettop;
	}
}
