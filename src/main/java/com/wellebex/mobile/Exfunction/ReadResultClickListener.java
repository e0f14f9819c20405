/*
 * Dialog button handler: it broadcasts a read-result intent with an empty readResult extra and
 * then finishes the activity, so receivers get the empty result before it closes.
 */
package com.wellebex.mobile.Exfunction;

import android.content.DialogInterface;
import android.content.Intent;

final class ReadResultClickListener implements DialogInterface.OnClickListener
{
	final ReadSMSActivity activity;

    ReadResultClickListener(ReadSMSActivity activity)
    {
    	this.activity = activity;
    }
    
	public void onClick(DialogInterface dialog,
			int which)
	{
		Intent intent = new Intent();
		intent.setAction("com.wellebex.readSMS");
		intent.putExtra("readResult", "");
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
