/*
 * On confirm, joins the selected names of the leading non-empty levels with "-" as display text
 * and takes the value matching the deepest such selection. Both go to XSelect.appendChar, and then
 * the dialog is dismissed.
 */
package com.wellebex.mobile.ui;

import android.view.View;

/**
 * The Class XSelectConfirmListener.
 */
final class XSelectConfirmListener implements View.OnClickListener {
	
	final XSelectDialog owner;

	XSelectConfirmListener(XSelectDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		int i = 0, j = 0;
		int n = owner.depth - 1;
		String s = "", m = "";
		for (i = 0; i < owner.depth; i++) {
			if (owner.levelNames[i].size() > 0) {
				s += owner.levelSpinners[i].getSelectedItem().toString() + "-";
			} else {
				// The first empty level ends the walk, and n becomes the level before it; e.g.
				// depth 3 with level 2 empty gives s = "A-B-" and n = 1.
				n = i - 1;
				break;
			}
		}
		if (n >= 0) {
			for (j = 0; j < owner.levelNames[n].size(); j++) {
				if (((String) owner.levelNames[n].get(j)).toString().trim()
						.equals(owner.levelSpinners[n].getSelectedItem().toString().trim())) {
					break;
				}
			}
			// With no name matched, 999 makes the lookup below give "" unless level n holds more
			// than 999 values.
			if (j >= owner.levelNames[n].size()) {
				j = 999;
			}
			if (owner.levelValues[n].size() > j) {
				m = ((String) owner.levelValues[n].get(j)).toString().trim();
			} else {
				m = "";
			}
		} else {
			m = "";
		}
		
		String text = s.substring(0, s.length()-1) ;
		owner.xselect.appendChar(m, text);
		
		if (owner.xselect.dialog != null) {
			owner.xselect.dialog.dismiss();
		}

	}

}
