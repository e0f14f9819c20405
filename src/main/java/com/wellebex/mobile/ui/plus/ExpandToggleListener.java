/*
 * Opens or closes a parent row of SelectFunctionDialog, using the row element's showchild
 * attribute as the open state. Closing calls the owner's closeAllChild, which hides the whole
 * subtree below the row. Opening switches the row's indicator to the funcshow drawable and makes
 * the direct children visible.
 */
package com.wellebex.mobile.ui.plus;

import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;

import java.util.Iterator;

final class ExpandToggleListener implements View.OnClickListener
{
	final SelectFunctionDialog owner;

	ExpandToggleListener(SelectFunctionDialog paramSelectFunctionDialog)
	{
		owner = paramSelectFunctionDialog;
	}

	public final void onClick(View v)
	{
		Object tag = v.getTag();
		if (tag != null)
		{
			Element2 el = (Element2)tag;
			if ("true".equals(el.getAttribute("showchild")))
			{
				el.setAttribute("showchild", "false");
				owner.closeAllChild(el);
			}
			else
			{
				el.setAttribute("showchild", "true");
				if (el.getView() != null)
				{
					View hidelogo = el.getView().findViewById(R.id.hidelogo);
					if (hidelogo != null)
					{
						hidelogo.setBackgroundResource(R.drawable.funcshow);
					}
				}
				// Only direct children are shown here; grandchildren keep whatever visibility they
				// had. Every child node must be an Element2 for the cast to succeed.
				Iterator itr = el.getChildNodes().iterator();
				while(itr.hasNext()){
					Node2 child = (Node2)itr.next();
					Element2 element = (Element2)child;
					if (element.getView() != null) {
						// 0 is View.VISIBLE.
						element.getView().setVisibility(0);
					}
				}
			}
		}
	}
}
