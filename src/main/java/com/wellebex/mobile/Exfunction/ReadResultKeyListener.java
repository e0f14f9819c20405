/*
 * Dialog key handler that, like the button handler, broadcasts an empty readResult and finishes
 * the activity.
 */
package com.wellebex.mobile.Exfunction;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

final class ReadResultKeyListener implements DialogInterface.OnKeyListener
{
	final ReadSMSActivity activity;

    ReadResultKeyListener(ReadSMSActivity activity)
    {
    	this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event)
	{
		// Only key-up acts, so one press sends one broadcast instead of two. Returning false
		// leaves the event unconsumed by this listener.
		if (event.getAction() != KeyEvent.ACTION_UP) return false;
		Intent intent = new Intent();
		intent.setAction("com.wellebex.readSMS");
		intent.putExtra("readResult", "");
		activity.sendBroadcast(intent);
		activity.finish();
		return false;
	}
}
