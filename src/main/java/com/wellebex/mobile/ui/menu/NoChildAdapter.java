/*
 * Adapter that shows the owner's selected items as rows with a title, an icon and a delete button.
 * Each row view is inflated once, its child views cached in a NoChildViewHolder stored as the
 * view's tag, and then reused; the delete button's tag carries the row position so
 * NoChildDeleteClickListener can remove the right item.
 */
package com.wellebex.mobile.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.SelectedItem;

final class NoChildAdapter extends BaseAdapter 
{	
	final ListViewNoChild owner;
	NoChildAdapter(ListViewNoChild owner)
	{
		this.owner=owner;
	}
	
	public final int getCount()
	{
		// No selected list yet counts as zero rows.
		if(owner.selected!=null)
		{
			return owner.selected.size();
		}
		else
		{
			return 0;
		}
	}
	
	public final Object getItem(int position) 
	{
		return null;
	}
	
	
	public final long getItemId(int position) 
	{
		return 0;
	}
	
	
	public final View getView(final int position, View convertView, ViewGroup parent) 
	{
		SelectedItem item = owner.selected.get(position);
		if(convertView==null) 
		{
			convertView = LayoutInflater.from(owner.context).inflate(R.layout.listitemdel, parent, false);
			NoChildViewHolder holder = new NoChildViewHolder(owner);
			holder.title = (TextView) convertView.findViewById(R.id.lideltext); 
			holder.icon = (ImageView) convertView.findViewById(R.id.lidelimage); 
			holder.deleteButton = ((Button) convertView.findViewById(R.id.listdel));
			holder.deleteButton.setTag(Integer.valueOf(position));

			convertView.setTag(holder);
		} 
		else
		{
			final NoChildViewHolder holder = (NoChildViewHolder) convertView.getTag();
			// A recycled row may now show another position, so its delete tag is rewritten.
			holder.deleteButton.setTag(Integer.valueOf(position));
		}
		NoChildViewHolder holder = (NoChildViewHolder) convertView.getTag();
		String title = item.title;
		holder.title.setText((title==null?"":title));
		
		String icon = item.icon;		
		if(icon!=null)
		{
			// Only the part before the first dot is looked up as a drawable (home.png gives home);
			// no icon, no dot or no match clears the background with 0.
			int dotPos=icon.indexOf(".");
			if(dotPos!=-1)
			{
				icon=icon.substring(0, dotPos);
				int res=owner.context.getResources().getIdentifier(icon,"drawable", owner.context.getPackageName());
				if(res!=0)
				{
					holder.icon.setBackgroundResource(res);
				}
				else
				{
					holder.icon.setBackgroundResource(0);
				}
			}
			else
			{
				holder.icon.setBackgroundResource(0);
			}

		}
		else
		{
			holder.icon.setBackgroundResource(0);
		}
		if(item.deletable)
		{
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new NoChildDeleteClickListener(owner));
		}
		else
		{
			holder.deleteButton.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
