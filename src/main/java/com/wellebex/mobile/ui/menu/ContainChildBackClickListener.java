/*
 * Back-button handler for a menu list: it replaces the owner's elements with the children of the
 * first shown element's grandparent, moving the list up one level, then refreshes the adapter.
 */
package com.wellebex.mobile.ui.menu;

import android.view.View;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;

import java.util.ArrayList;

final class ContainChildBackClickListener implements View.OnClickListener
{
	ContainChildBackClickListener(ListViewContainChild owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(View v)
	{
		if(owner.elements.size()>0)
		{
			Element2 first = owner.elements.get(0);
			owner.elements.clear();
			if(first.parentNode!=null&&first.parentNode.parentNode!=null)
			{
				// When the new level's parent is the hsml node, dep is reset to 1 and the back
				// button is hidden.
				if("hsml".equals(first.parentNode.parentNode.nodeName))
				{
					owner.dep = 1;
					owner.back.setVisibility(View.GONE);
				}
				for(Node2 node : (ArrayList<Node2>)first.parentNode.parentNode.getChildNodes())
				{
					Element2 element = (Element2)node;
					owner.elements.add(element);
				}
				owner.showAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			owner.back.setVisibility(View.GONE);
		}
	}
	
	final ListViewContainChild owner;
}
