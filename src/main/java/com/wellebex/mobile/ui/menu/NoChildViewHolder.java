/*
 * Caches a row's title, icon and delete button views so a recycled row needs no new lookups.
 */
package com.wellebex.mobile.ui.menu;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class NoChildViewHolder
{
	NoChildViewHolder(ListViewNoChild owner)
	{
		this.owner=owner;
	}
	
	TextView title;
	ImageView icon;
	Button deleteButton;
	final ListViewNoChild owner;
}
