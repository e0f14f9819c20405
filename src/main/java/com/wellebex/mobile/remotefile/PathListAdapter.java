/*
 * Backs the drop-down list of save-location choices in PathSelectDialog. It renders each string
 * item as a black text row and acts on taps: position 0 takes that item as the dialog's save path,
 * and position 1 opens a DirectoryPickerDialog. It reads the dialog's inflater, popup, label and
 * context, so it depends on the dialog's onCreate having set them.
 */
package com.wellebex.mobile.remotefile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;

import java.util.List;

final class PathListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private List items;
	final PathSelectDialog dialog;

	public PathListAdapter(PathSelectDialog dialog, Context context,
			List itemss) {
		super();
		this.dialog = dialog;
		this.items = itemss;
	}

	@Override
	public final int getCount() {

		return (items == null) ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {

		return (long) position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup paramViewGroup) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Rows are recycled: a holder is created and tagged only when convertView is null, so
			// findViewById runs once per row view.
			viewHolder = new ViewHolder(this, (byte) 0);

			convertView = dialog.inflater.inflate(R.layout.list_item, null);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.sdcarditemtext);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.label.setText((String) getItem(position));
		viewHolder.label.setTextColor(Color.BLACK);
		viewHolder.label.setTextSize(14);
		return convertView;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int position, long paramLong) {

		if (position == 1) {
			dialog.pathPopup.dismiss();
			DirectoryPickerDialog selectdialog = new DirectoryPickerDialog(
					dialog.context, R.style.dialog2);
			selectdialog.show();
		} else if (position == 0) {
			dialog.pathPopup.dismiss();
			// The stored path is lower-cased while the label shows the item as written; with the
			// static items, position 0 stores "download".
			this.dialog.savePath = ((String) getItem(position)).toLowerCase();
			this.dialog.pathText.setText((String) this.getItem(position));

		}

	}
}
