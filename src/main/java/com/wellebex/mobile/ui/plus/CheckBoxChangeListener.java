/*
 * Keeps the owning SelectFunctionDialog's list view in step with its check boxes. Checking a box
 * adds a SelectedItem built from the tagged element's id, icon, value and onclick attributes, and
 * unchecking removes the item by id.
 */
package com.wellebex.mobile.ui.plus;

import android.widget.CompoundButton;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.tool.SelectedItem;

final class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final SelectFunctionDialog owner;

	CheckBoxChangeListener(SelectFunctionDialog paramSelectFunctionDialog)
	{
		owner = paramSelectFunctionDialog;
	}

	public final void onCheckedChanged(CompoundButton cb, boolean isChecked)
	{
		Object tag = cb.getTag();
		// A box without an element tag is ignored; SelectFunctionDialog tags each child-row box
		// with its element.
		if (tag != null)
		{
			Element2 el = (Element2)tag;
			if (isChecked)
			{
				owner.listView.addSelected(new SelectedItem((String)el.getAttribute("id"), (String)el.getAttribute("icon"), (String)el.getAttribute("value"), (String)el.getAttribute("onclick")));
			}
			else
			{
				owner.listView.delSelected((String)el.getAttribute("id"));
			}
		}
	}
}
