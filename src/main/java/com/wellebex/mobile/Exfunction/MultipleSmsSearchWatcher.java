/*
 * Filters the multiple-selection activity's list as the search box text changes. allContacts is
 * the full source and is only read; displayedContacts is cleared and rebuilt from it. A non-empty
 * keyword keeps only the entries that contain it, an empty keyword restores every entry, and the
 * adapter is notified after either rebuild.
 */
package com.wellebex.mobile.Exfunction;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

final class MultipleSmsSearchWatcher implements TextWatcher
{
    final ReadMultipleSMSActivity activity;

    MultipleSmsSearchWatcher(ReadMultipleSMSActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Edits made before both the shown list and its adapter exist are ignored.
        if (activity.displayedContacts != null && activity.listAdapter != null)
        {
            String keyword = activity.searchInput.getText().toString();
            // Matching is a case-sensitive substring test, so "An" keeps "Ann" but "an" does not.
            if (keyword != null && keyword.length() > 0)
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
            else if (activity.displayedContacts.size() != activity.allContacts.size())
            {
                activity.displayedContacts.clear();
                for (String contactName : (ArrayList<String>) activity.allContacts)
                {
                    activity.displayedContacts.add(contactName);
                }
                activity.listAdapter.notifyDataSetChanged();
            }
        }
    }

}
