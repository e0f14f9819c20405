/*
 * Caches the title and icon views of one list row.
 */
package com.wellebex.mobile.ui.menu;

import android.widget.ImageView;
import android.widget.TextView;

final class OneStepViewHolder
{
	final ListViewOneStep owner;
	OneStepViewHolder(ListViewOneStep owner)
	{
		this.owner=owner;
	}
	
	TextView title;
	ImageView icon;
}
