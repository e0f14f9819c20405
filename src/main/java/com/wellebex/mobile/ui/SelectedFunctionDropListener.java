/*
 * Moves a selected function from one position to another after a drag and refreshes the list
 * adapter when the list exists.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.tool.SelectedItem;
import com.wellebex.mobile.ui.menu.DropListener;

final class SelectedFunctionDropListener implements DropListener{
	final HSMLPanel panel;
	
	SelectedFunctionDropListener(HSMLPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void drop(int from, int to) {
		SelectedItem item = (SelectedItem) panel.selectedFunctions.get(from);
		panel.selectedFunctions.remove(from);
		// The target index applies after removal: [A,B,C] with drop(0,2) becomes [B,C], then
		// [B,C,A].
		panel.selectedFunctions.add(to, item);
		if (panel.lvnoChild != null) {
			panel.lvnoChild.showAdapter.notifyDataSetChanged();
		}
	}
}
