package com.wellebex.mobile.render;

import android.graphics.Bitmap;

import java.net.URI;

/**
 * background
 */
public final class BackgroundImage{
	//background-color
	public Color2 color;
	public Bitmap bitmap;
	//background-image
	public URI uri;
	/**
	 * Starts at 1, not 0, so a new object already has this repeat mode.
	 */
	public int repeatMode = 1;	//默认是1.
	//background-position. 默认为0.
	public int positionX; //x position.
	public int positionY;	//y position.
	
}
