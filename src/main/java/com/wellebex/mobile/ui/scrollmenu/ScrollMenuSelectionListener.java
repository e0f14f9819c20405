/*
 * Tracks the selected pager page for a ScrollMenu. It writes the index to select and to the
 * element's nowselect attribute, then shows or hides the arrow buttons. The left arrow is hidden
 * on the first page, and the right arrow from the last page of four entries onward.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.view.View;
import android.widget.AdapterView;

final class ScrollMenuSelectionListener implements AdapterView.OnItemSelectedListener {
	final ScrollMenu menu;

	ScrollMenuSelectionListener(ScrollMenu scrollMenu) {
		menu = scrollMenu;

	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterview, View view,
			int i, long l) {
		menu.select = i;
		if (menu.element != null) {
			menu.element.setAttribute("nowselect", String.valueOf(menu.select));
		}
		if (i == 0) {
			menu.leftControl.setVisibility(View.INVISIBLE);
		} else {
			menu.leftControl.setVisibility(View.VISIBLE);
		}

		if (menu.paramElements != null) {
			int basesize = menu.paramElements.size() % 4 == 0 ? menu.paramElements
					.size() / 4 : menu.paramElements.size() / 4 + 1;

			// The last page index is ceil(size/4) - 1. For example, 4 entries give one page, so
			// page 0 hides the right arrow; with no entries it becomes -1.
			if (i >= --basesize) {
				menu.rightControl.setVisibility(View.INVISIBLE);
			} else {
				menu.rightControl.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterview) {

	}
}
