/*
 * Moves a ScrollMenu's pager one page left or right when its arrow buttons are clicked. The target
 * is kept within 0 to total minus 1. Clicks do nothing until the menu has both an entry list and a
 * pager view.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;

final class ScrollMenuArrowClickListener implements View.OnClickListener {
	final ScrollMenu menu;

	private ScrollMenuArrowClickListener(ScrollMenu scrollMenu) {
		menu = scrollMenu;
	}

	ScrollMenuArrowClickListener(ScrollMenu scrollMenu, byte marker) {
		this(scrollMenu);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.scrollmenuleft:
			if (menu.paramElements != null && menu.scrollmenu != null) {
				if (menu.select <= 0) {
					return;
				}
			} else {
				return;
			}
			// This passes true for the animate flag. The menu's selection listeners, not this
			// method, update select afterwards.
			menu.scrollmenu.setSelection(menu.select - 1, true);
			return;
		case R.id.scrollmenuright:
			if (menu.paramElements != null && menu.scrollmenu != null) {
				if (menu.select >= menu.total - 1) {
					return;
				}
			} else {
				return;
			}
			menu.scrollmenu.setSelection(menu.select + 1, true);
			return;
		default:
			return;
		}

	}

}
