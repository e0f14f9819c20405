/*
 * Row view cache holding the title text and icon views for one list row.
 */
package com.wellebex.mobile.ui.menu;

import android.widget.ImageView;
import android.widget.TextView;

final class ContainChildViewHolder
{
	final ListViewContainChild owner;
	ContainChildViewHolder(ListViewContainChild owner)
	{
		this.owner=owner;
	}
	TextView title;
	ImageView icon;
}
