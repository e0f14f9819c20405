/*
 * Holds one tile's view references in its tag; element is the item last bound to the tile and is
 * read by the click listener.
 */
package com.wellebex.mobile.ui.springgrid;

import android.widget.TextView;

import com.wellebex.mobile.dom.Element2;

final class ViewHolder
{
	public TextView iconView;
		
	public TextView badgeView;
	
	public TextView titleView;
	
	public Element2 element;
	
	final SpringGrid grid;

	ViewHolder(SpringGrid grid2)
	{
		this.grid = grid2;
	}

}
