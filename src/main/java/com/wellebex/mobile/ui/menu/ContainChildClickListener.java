package com.wellebex.mobile.ui.menu;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.HsmlBox;

import java.util.ArrayList;

/**
 * A menu with child menus opens their level; a leaf closes the side menu and runs its onclick.
 */
final class ContainChildClickListener implements AdapterView.OnItemClickListener
{
	ContainChildClickListener(ListViewContainChild owner)
	{
		this.owner = owner;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Element2 item = owner.elements.get(position);
		ArrayList<Element2> children = new ArrayList<Element2>();
		for (Node2 node : (ArrayList<Node2>) item.getChildNodes())
		{
			if (node.nodeType == 1)
			{
				children.add((Element2) node);
			}
		}
		if (children.size() > 0)
		{
			owner.elements.clear();
			owner.elements.addAll(children);
			owner.dep++;
			owner.back.setVisibility(View.VISIBLE);
			owner.showAdapter.notifyDataSetChanged();
			return;
		}
		String actionName = item.getAttribute("onclick");
		if (actionName != null && actionName.length() > 0)
		{
			HSMLPanel panel = item.owner.getRendererContext().rootPanel;
			HsmlBox clickedBox = panel.contentView;
			if (clickedBox != null && clickedBox.getBindedElement() != null)
			{
				// As in the other menus, the panel slides back first and the action runs 400 ms later.
				if (owner.leftMark)
				{
					panel.gooutFromLeft();
				}
				else
				{
					panel.gooutFromRight();
				}
				owner.handler.postDelayed(new ContainChildExecuteTask(this, clickedBox, actionName), 400);
			}
		}
	}

	final ListViewContainChild owner;
}
