/*
 * Filters ReadSMSActivity's shown list as the search text changes. A non-empty keyword rebuilds
 * displayedContacts from the allContacts entries that contain it. An empty keyword restores all
 * entries. The adapter is notified after either rebuild.
 */
package com.wellebex.mobile.Exfunction;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

final class SmsSearchWatcher implements TextWatcher
{
    final ReadSMSActivity activity;

    SmsSearchWatcher(ReadSMSActivity activity)
    {
    	this.activity = activity;
    }
    
	public void afterTextChanged(Editable s)
	{

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (activity.displayedContacts != null && activity.listAdapter != null)
		{
			String keyword = activity.searchInput.getText()
					.toString();
			// Entries are "name\nnumber" strings, so a keyword can match part of a name or part of
			// a number; the test is case-sensitive.
			if ((keyword != null) && (keyword.length() > 0))
			{
				try
				{
					activity.displayedContacts.clear();
					for (String contactName : (ArrayList<String>) activity.allContacts)
					{
						if (!contactName.contains(keyword))
							continue;
						activity.displayedContacts.add(contactName);
					}
					activity.listAdapter.notifyDataSetChanged();
				}
				catch (Exception e)
				{

				}
			}
			else if (activity.displayedContacts.size() != activity.allContacts
					.size())
			{
				activity.displayedContacts.clear();
				for (String contactName : (ArrayList<String>) activity.allContacts)
					activity.displayedContacts.add(contactName);
				activity.listAdapter.notifyDataSetChanged();
			}
		}
	}
}
