/*
 * Feeds a ScrollMenu's pager with one page for every four entries of paramElements. getCount works
 * out the page count and stores it in menu.total, which the arrow click listener uses as its
 * right-hand limit. getView inflates a page of four ScrollMenuLayout cells. It sizes their icons
 * from a string resource scaled by AppConfig.scaleX and applies the menu's font color and size.
 * Cell k gets entry index*4+k, and cells past the end of the list are hidden with a null tag.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.tool.AppConfig;

final class ScrollMenuPagerAdapter extends BaseAdapter {

	final ScrollMenu menu;

	ScrollMenuPagerAdapter(ScrollMenu scrollMenu) {
		menu = scrollMenu;
	}

	@Override
	public final int getCount() {
		if (menu.paramElements == null) {
			return 0;
		}
		int s = menu.paramElements.size();
		// The ceiling of s/4, for example 8 entries give 2, 9 give 3 and 0 give 0. Writing it here
		// keeps total current for the arrow listener.
		menu.total = s % 4 == 0 ? s / 4 : s / 4 + 1;
		return menu.total;
	}

	@Override
	public final Object getItem(int arg0) {
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		return 0;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		ScrollMenuLayout[] layout = new ScrollMenuLayout[4];
		View[] imageview = new View[4];
		TextView[] textview = new TextView[4];

		if (convertView == null) {
			convertView = LayoutInflater.from(menu.getContext()).inflate(
					R.layout.scrollmenulayout, menu, false);
			// Each page fills the pager's width, and its height follows its content.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			layout[0] = (ScrollMenuLayout) convertView
					.findViewById(R.id.scroll1);
			layout[1] = (ScrollMenuLayout) convertView
					.findViewById(R.id.scroll2);
			layout[2] = (ScrollMenuLayout) convertView
					.findViewById(R.id.scroll3);
			layout[3] = (ScrollMenuLayout) convertView
					.findViewById(R.id.scroll4);

			imageview[0] = layout[0].findViewById(R.id.image1);
			imageview[1] = layout[1].findViewById(R.id.image2);
			imageview[2] = layout[2].findViewById(R.id.image3);
			imageview[3] = layout[3].findViewById(R.id.image4);

			textview[0] = (TextView) layout[0].findViewById(R.id.text1);
			textview[1] = (TextView) layout[1].findViewById(R.id.text2);
			textview[2] = (TextView) layout[2].findViewById(R.id.text3);
			textview[3] = (TextView) layout[3].findViewById(R.id.text4);

			// The string resource must hold an integer. For example, 48 with a scaleX of 1.5 gives
			// 72 px square icons.
			int width = Integer.valueOf(menu.getContext().getResources()
					.getString(R.string.scrollmenubtn));

			// One params object is shared by all four icons, so they always match in size.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					(int) (width * AppConfig.scaleX),
					(int) (width * AppConfig.scaleX));
			imageview[0].setLayoutParams(imageParams);
			imageview[1].setLayoutParams(imageParams);
			imageview[2].setLayoutParams(imageParams);
			imageview[3].setLayoutParams(imageParams);

			if (menu.fontcolor != null) {
				textview[0].setTextColor(menu.fontcolor.getRGB());
				textview[1].setTextColor(menu.fontcolor.getRGB());
				textview[2].setTextColor(menu.fontcolor.getRGB());
				textview[3].setTextColor(menu.fontcolor.getRGB());
			}

			textview[0].setTextSize(menu.fontsize);
			textview[1].setTextSize(menu.fontsize);
			textview[2].setTextSize(menu.fontsize);
			textview[3].setTextSize(menu.fontsize);

			int lastindex = 0;

			// This covers the entries of this page only. For example, page 2 of 9 entries runs for
			// i = 8 alone, leaving lastindex at 0.
			for (int i = index * 4; i < menu.paramElements.size()
					&& i < index * 4 + 4; i++) {
				lastindex = i - index * 4;
				if (layout[lastindex].getVisibility() == View.INVISIBLE) {
					layout[lastindex].setVisibility(View.VISIBLE);
				}
				// The tag holds the absolute entry index, so each cell knows its entry without
				// knowing its page.
				layout[lastindex].setTag(i);
				layout[lastindex].initScrollMenuLayout(menu);
				Element2 child = (Element2) menu.paramElements.get(i);
				String text = child.getAttribute("value");
				textview[lastindex].setText(text == null ? "" : text);

				// 设置背景
				String icon = child.getAttribute("img");
				if (icon != null) {
					int index1 = icon.indexOf(".");
					if (index1 != -1) {
						int drawableid = menu.context
								.getResources()
								.getIdentifier(icon.substring(0, index1),
										"drawable",
										menu.context.getPackageName());
						if (drawableid != 0) {
							imageview[lastindex].setBackgroundResource(drawableid);
						}
					}
				}
			}
			// The cells after the last filled one are hidden and untagged. In the 9-entry example,
			// cells 1 to 3 of page 2 are hidden.
			if (lastindex < 3) {
				while (++lastindex < 4) {
					if (layout[lastindex].getVisibility() == View.VISIBLE) {
						layout[lastindex].setVisibility(View.INVISIBLE);
					}
					layout[lastindex].setTag(null);
					layout[lastindex].initScrollMenuLayout(menu);
				}
			}
		}

		return convertView;
	}
}
