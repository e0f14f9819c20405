/*
 * Shows ReadSMSActivity.displayedContacts as single-choice checked rows. A new row is inflated
 * once and its CheckedTextView is kept in an SmsViewHolder set as the row's tag. A recycled row
 * only gets new text.
 */
package com.wellebex.mobile.Exfunction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.bank.nanhairuralcommercial.mobile.R;

final class SmsAdapter extends BaseAdapter
{
    final ReadSMSActivity activity;

    SmsAdapter(ReadSMSActivity activity)
    {
    	this.activity = activity;
    }
    
	public int getCount()
	{
		// Reports 0 rows while the list is still null, so the view shows nothing before loading.
		return activity.displayedContacts != null ? activity.displayedContacts
				.size() : 0;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		SmsViewHolder viewHolder = null;
		// A position above the list size yields a null view instead of a row.
		if (position > activity.displayedContacts.size())
		{
			convertView = null;
		}
		else
		{
			if (convertView != null)
			{
				// Every row this adapter creates is tagged with an SmsViewHolder, so a recycled
				// row's tag can be cast directly.
				viewHolder = (SmsViewHolder) convertView.getTag();
				viewHolder.checkedView.setText((CharSequence) activity.displayedContacts
						.get(position));
			}
			else
			{
				convertView = LayoutInflater.from(activity).inflate(R.layout.simple_list_item_single_choice, null);
				viewHolder = new SmsViewHolder(activity);
				// The layout's root view is itself the CheckedTextView, hence the direct cast of
				// the inflated view.
				viewHolder.checkedView = (CheckedTextView) convertView;
				viewHolder.checkedView.setText((CharSequence) activity.displayedContacts.get(position));
				convertView.setTag(viewHolder);
			}
		}
		return convertView;
	}
}
