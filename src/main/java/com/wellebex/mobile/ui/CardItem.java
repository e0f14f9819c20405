/*
 * Plain holder pairing a card title with an untyped attribute map that starts empty.
 */
package com.wellebex.mobile.ui;

import java.util.HashMap;

final class CardItem{
	final HCECardSliding sliding;
	
	public String title;
	public HashMap attributes;

	CardItem(HCECardSliding sliding){
		this.sliding = sliding;
		attributes = new HashMap();
	}
}
