/*
 * Keeps a ScrollMenu's selected page and arrow buttons in step with the pager. It stores the index
 * in select and in the element's nowselect attribute. The left arrow is hidden on page 0, and the
 * right arrow from the last page of four-entry pages onward.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.view.View;
import android.widget.AdapterView;

final class ScrollMenuItemSelectListener implements AdapterView.OnItemSelectedListener {
	final ScrollMenu menu;

	ScrollMenuItemSelectListener(ScrollMenu scrollMenu) {
		menu = scrollMenu;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int i,
			long id) {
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
			// l is the page count, the ceiling of size/4. For example, 9 entries give 3 pages, so
			// the last index is 2; with no entries it becomes -1 and the right arrow is hidden.
			int l = menu.paramElements.size() % 4 == 0 ? menu.paramElements
					.size() / 4 : menu.paramElements.size() / 4 + 1;

			if (i >= --l) {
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
