/*
 * Removes the selected item whose position is in the clicked button's tag, then refreshes the
 * owner's adapter if it has one.
 */
package com.wellebex.mobile.ui.menu;

import android.view.View;

final class NoChildDeleteClickListener implements View.OnClickListener
{
	NoChildDeleteClickListener(ListViewNoChild owner)
	{
		this.owner=owner;
	}
	
	public final void onClick(View view)
	{
		Object tag = view.getTag();
		if(tag!=null)
		{
			// Unboxed to int so List.remove removes by position.
			int index = ((Integer)tag).intValue();
			owner.selected.remove(index);
			if(owner.showAdapter!=null)
			{
				owner.showAdapter.notifyDataSetChanged();
			}
		}		
	}
	
	final ListViewNoChild owner;
}
