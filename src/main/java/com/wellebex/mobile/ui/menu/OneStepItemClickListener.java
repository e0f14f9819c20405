/*
 * Turns a tap on a list row into a delayed action: the root panel slides out and, 400 ms later, a
 * task runs the row's onclick action on the panel's content box.
 */
package com.wellebex.mobile.ui.menu;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.ui.HsmlBox;

final class OneStepItemClickListener implements AdapterView.OnItemClickListener
{
	OneStepItemClickListener(ListViewOneStep owner)
	{
		this.owner=owner;
	}
	
	//点击ListView某一项，通过属性onclick，调用别的模块的某一个行为；onclick属性可能为空，
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Element2 item = owner.elements.get(position);
		String actionName = item.getAttribute("onclick");
		if(actionName != null&&actionName.length()>0)
		{
			HsmlBox clickedBox = item.owner.getRendererContext().rootPanel.contentView;
			if(clickedBox!=null&&clickedBox.getBindedElement()!=null)
			{
				// The owner's left mark picks the direction: true slides out left with a left
				// task, false slides out right with a right task.
				if(owner.getLeftMark())
				{
					item.owner.getRendererContext().rootPanel.gooutFromLeft();
					owner.handler.postDelayed(new OneStepLeftExecuteTask(this, clickedBox, actionName), 400);
				}
				else
				{
					item.owner.getRendererContext().rootPanel.gooutFromRight();
					owner.handler.postDelayed(new OneStepRightExecuteTask(this, clickedBox, actionName), 400);
				}
			}
		}
	}
	
	final ListViewOneStep owner;
}
