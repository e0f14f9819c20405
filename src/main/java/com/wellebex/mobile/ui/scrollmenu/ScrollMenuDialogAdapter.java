/*
 * Supplies ScrollMenuDialog's grid cells, one for each element in the dialog's items list. A new
 * cell is inflated and sized to a quarter of the screen width, with its icon a seventh; a recycled
 * cell is refilled with the same views. Each cell shows the element's icon and value. The element
 * is set as the tag of the clickable area, which ScrollMenuDialogClickListener reads to run the
 * onclick script.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.tool.AppConfig;

final class ScrollMenuDialogAdapter extends BaseAdapter {

	final ScrollMenuDialog dialog;

	ScrollMenuDialogAdapter(ScrollMenuDialog scrollmenudialog) {
		dialog = scrollmenudialog;
	}

	@Override
	public final int getCount() {
		return dialog.items.size();
	}

	@Override
	public final Object getItem(int i) {
		// Cell elements reach click handling through view tags, not through getItem or getItemId.
		return null;
	}

	@Override
	public final long getItemId(int i) {
		return 0L;
	}

	@Override
	public final View getView(int index, View view, ViewGroup viewgroup) {
		Object obj = (Element2) dialog.items.get(index);
		View img = null;
		View layout = null;
		TextView textview = null;
		if (view == null) {

			view = LayoutInflater.from(dialog.getContext()).inflate(
					R.layout.scrollmenuitem, dialog.grid, false);

			img = view.findViewById(R.id.menuimg);
			layout = view.findViewById(R.id.menurl);
			textview = (TextView) view.findViewById(R.id.menutext);

			android.view.ViewGroup.LayoutParams layoutparams = view
					.getLayoutParams();

			// For example, a 720 px screen gives 180 px square cells with 102 px icons.
			layoutparams.width = AppConfig.screenWidth / 4;
			layoutparams.height = AppConfig.screenWidth / 4;
			layoutparams = img.getLayoutParams();
			layoutparams.width = AppConfig.screenWidth / 7;
			layoutparams.height = AppConfig.screenWidth / 7;

		} else {
			layout = view.findViewById(R.id.menurl);
			img = view.findViewById(R.id.menuimg);
			textview = (TextView) view.findViewById(R.id.menutext);
		}

		// 设置背景
		img.setBackgroundResource(0);
		String icon = ((Element2) (obj)).getAttribute("img");
		if (icon != null) {
			// The drawable is named by the img attribute up to its first dot. A dotless or unknown
			// name leaves the cell without an icon.
			int index1 = icon.indexOf(".");
			if (index1 != -1) {
				int drawableid = dialog
						.getContext()
						.getResources()
						.getIdentifier(icon.substring(0, index1), "drawable",
								dialog.getContext().getPackageName());
				if (drawableid != 0) {
					img.setBackgroundResource(drawableid);
				}
			}
		}

		textview.setText(((Element2) (obj)).getAttribute("value"));
		// The tag is what the click listener uses to find this cell's onclick attribute.
		layout.setTag(obj);
		layout.setOnClickListener(new ScrollMenuDialogClickListener(dialog, (byte) 0));
		return view;
	}
}
