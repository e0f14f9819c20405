/*
 * Row holder kept as a list row's tag, pairing the activity with the row's CheckedTextView.
 */
package com.wellebex.mobile.Exfunction;

import android.widget.CheckedTextView;

final class SmsViewHolder
{
    final ReadSMSActivity activity;

    SmsViewHolder(ReadSMSActivity activity)
    {
    	this.activity = activity;
    }
	public CheckedTextView checkedView;
}
