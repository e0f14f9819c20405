/*
 * Runs a list item's action when it is tapped: the root panel from BrowserController slides out
 * with gooutFromLeft and, 400 ms later, a NoChildExecuteTask runs the action on the panel's
 * content box.
 */
package com.wellebex.mobile.ui.menu;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.SelectedItem;
import com.wellebex.mobile.ui.HsmlBox;

final class NoChildItemClickListener implements AdapterView.OnItemClickListener
{
	NoChildItemClickListener(ListViewNoChild owner)
	{
		this.owner=owner;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		SelectedItem item = owner.selected.get(position);
		String actionName = item.actionName;
		// Deletable items and items with no action name do nothing on tap.
		if(actionName != null&&actionName.length()>0&&!item.deletable)
		{
			HsmlBox clickedBox = BrowserController.pageManager.rootPanel.contentView;
			if(clickedBox!=null&&clickedBox.getBindedElement()!=null)
			{
				BrowserController.pageManager.rootPanel.gooutFromLeft();
				owner.handler.postDelayed(new NoChildExecuteTask(this, clickedBox, actionName), 400);
			}
		}
	}
	
	final ListViewNoChild owner;
}
