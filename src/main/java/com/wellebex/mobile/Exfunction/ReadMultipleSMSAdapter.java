/*
 * Adapter over activity.displayedContacts that shows each entry as a CheckedTextView. It sets the
 * ListView's check for each position from selectedContacts, so ticks follow the entry text through
 * searches and row reuse. getItem and getItemId return fixed values, so rows are identified only
 * by position.
 */
package com.wellebex.mobile.Exfunction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.bank.nanhairuralcommercial.mobile.R;

final class ReadMultipleSMSAdapter extends BaseAdapter{
	final ReadMultipleSMSActivity activity;
	ReadMultipleSMSAdapter(ReadMultipleSMSActivity activity){
		this.activity = activity;
	};
	@Override
	public final int getCount() {
		if (activity.displayedContacts != null) {
			return activity.displayedContacts.size();
		} else {
			return 0;
		}
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (position > activity.displayedContacts.size())
			return null;
		CheckedTextView textView = null;
		// A recycled row keeps its holder; only its text and the check for the new position are
		// reset, because the same position can show a different entry after a search.
		if (convertView != null) {
			MultipleSmsViewHolder holder = (MultipleSmsViewHolder) convertView
					.getTag();
			String str = (String) activity.displayedContacts.get(position);
			holder.checkedView.setText(str);
			if (activity.selectedContacts.contains(str)) {
				activity.getListView().setItemChecked(position, true);
			} else {
				activity.getListView().setItemChecked(position, false);
			}
			return convertView;
		}
		// A newly inflated row gets its text, and its checked state is likewise taken from
		// selectedContacts.
		convertView = LayoutInflater.from(activity).inflate(
				R.layout.simple_list_item_multiple_choice, null);
		MultipleSmsViewHolder holder = new MultipleSmsViewHolder(activity);
		textView = (CheckedTextView) convertView;
		holder.checkedView = textView;
		holder.checkedView.setText((CharSequence) activity.displayedContacts
				.get(position));
		activity.getListView().setItemChecked(position,
				activity.selectedContacts.contains(activity.displayedContacts.get(position)));
		// The holder is stored as the tag so a recycled row can be rebound.
		convertView.setTag(holder);
		return convertView;
	}
}
