/*
 * Toggles the selected-function list between edit and normal mode based on the text of the panel's
 * change button. Edit mode starts only when that text equals the setting string and the list is
 * not empty. Entering it enables drag reordering, switches the text to done and marks every item
 * deletable. Any other case, including an empty list, restores the setting text, removes the drop
 * listener and clears the flags.
 */
package com.wellebex.mobile.ui;

import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.SelectedItem;

final class SettingToggleClickListener implements View.OnClickListener{
	final HSMLPanel panel;
	
	SettingToggleClickListener(HSMLPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		if (BrowserController.browser.getResources().getString(R.string.setting).equals(panel.change.getText().toString())
				&& panel.selectedFunctions.size() > 0) {
			// 进入编辑状态
			if (panel.lvnoChild != null) {
				panel.lvnoChild.setDropListener(panel.onDrop);
			}
			panel.change.setText(R.string.done);
			for (Object xf : panel.selectedFunctions) {
				((SelectedItem) xf).deletable = true;
			}
			if (panel.lvnoChild != null) {
				 if (panel.lvnoChild.showAdapter != null) {
					 panel.lvnoChild.showAdapter.notifyDataSetChanged();
				 }
			}		
	} else {
		if (panel.lvnoChild != null) {
			panel.lvnoChild.setDropListener(null);
		}
		panel.change.setText(R.string.setting);
		for (Object xf : panel.selectedFunctions) {
			((SelectedItem) xf).deletable = false;
		}
		if (panel.lvnoChild != null) {
			 if (panel.lvnoChild.showAdapter != null) {
				 panel.lvnoChild.showAdapter.notifyDataSetChanged();
			 }
		}
	}
		
	}
}
