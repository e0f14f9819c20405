/*
 * Row holder pairing the multiple-selection activity with the row's CheckedTextView.
 */
package com.wellebex.mobile.Exfunction;

import android.widget.CheckedTextView;

final class MultipleSmsViewHolder
{
	final ReadMultipleSMSActivity activity;

    MultipleSmsViewHolder(ReadMultipleSMSActivity activity)
    {
    	this.activity = activity;
    }
    
	public CheckedTextView checkedView;
}
