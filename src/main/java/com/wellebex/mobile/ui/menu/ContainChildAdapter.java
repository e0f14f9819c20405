package com.wellebex.mobile.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;

/**
 * Rows of the tree menu's current level (R.layout.listitem): value as title, icon as drawable name.
 */
final class ContainChildAdapter extends BaseAdapter
{
	final ListViewContainChild owner;

	ContainChildAdapter(ListViewContainChild owner)
	{
		this.owner = owner;
	}

	public final int getCount()
	{
		return owner.elements.size();
	}

	public final Object getItem(int position)
	{
		return owner.elements.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		Element2 item = owner.elements.get(position);
		if (convertView == null)
		{
			convertView = LayoutInflater.from(owner.context).inflate(R.layout.listitem, parent, false);
			ContainChildViewHolder holder = new ContainChildViewHolder(owner);
			holder.title = (TextView) convertView.findViewById(R.id.litext);
			holder.icon = (ImageView) convertView.findViewById(R.id.liimage);
			convertView.setTag(holder);
		}
		ContainChildViewHolder holder = (ContainChildViewHolder) convertView.getTag();
		String title = item.getAttribute("value");
		holder.title.setText(title == null ? "" : title);
		String icon = item.getAttribute("icon");
		int res = 0;
		if (icon != null && icon.indexOf(".") != -1)
		{
			res = owner.context.getResources().getIdentifier(icon.substring(0, icon.indexOf(".")),
					"drawable", owner.context.getPackageName());
		}
		if (res != 0)
		{
			holder.icon.setBackgroundResource(res);
		}
		else
		{
			holder.icon.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		return convertView;
	}
}
