/*
 * Adapter that lists the owner's Element2 items, one row per element, showing each element's value
 * attribute as the title and its icon attribute as a drawable background. Rows are inflated from
 * listitem once and reused, with their views cached in a OneStepViewHolder tag.
 */
package com.wellebex.mobile.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;

final class OneStepAdapter extends BaseAdapter 
{
	final ListViewOneStep owner;
	OneStepAdapter(ListViewOneStep owner)
	{
		this.owner=owner;
	}
	
	public final int getCount()
	{
		// A null or empty list yields zero rows.
		if(owner.elements!=null&&owner.elements.size()>0)
		{
			return owner.elements.size();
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
		Element2 item = owner.elements.get(position);
		if(convertView==null) 
		{
			convertView = LayoutInflater.from(owner.context).inflate(R.layout.listitem, parent, false);
			// bindView runs here for a freshly inflated row and in the else branch for a
			// recycled row.
			item.bindView(convertView);
			OneStepViewHolder holder = new OneStepViewHolder(owner);
			holder.title = (TextView) convertView.findViewById(R.id.litext); 
			holder.icon = (ImageView) convertView.findViewById(R.id.liimage); 

			convertView.setTag(holder);
		} 
		else
		{
			item.bindView(convertView);
		}
	    
		OneStepViewHolder holder = (OneStepViewHolder) convertView.getTag();
	    // A missing value attribute shows an empty title rather than stale text from a recycled
	    // row.
	    String title=item.getAttribute("value");
		holder.title.setText((title==null?"":title));
		
		String icon = item.getAttribute("icon");		
		if(icon!=null)
		{
			// The text before the first dot names the drawable, so menu.png is looked up as menu;
			// an icon with no dot, a failed lookup or no icon gives a transparent background.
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
					holder.icon.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
			}
			else
			{
				holder.icon.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			}

		}
		else
		{
			holder.icon.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		return convertView;
	}
}
