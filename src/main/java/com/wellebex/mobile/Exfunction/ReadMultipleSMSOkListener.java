/*
 * OK button of the error dialog that ReadMultipleSMSActivity shows when no contacts were loaded.
 */
package com.wellebex.mobile.Exfunction;

import android.content.DialogInterface;
import android.content.Intent;

final class ReadMultipleSMSOkListener implements DialogInterface.OnClickListener{
	final ReadMultipleSMSActivity activity;
	ReadMultipleSMSOkListener(ReadMultipleSMSActivity activity){
		this.activity = activity;
	};
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	// Broadcasts an empty readResult on the "com.wellebex.readSMS" action, then closes the
    	// picker.
    	Intent intent = new Intent();
    	// The dialog's key listener sends the same action and empty readResult, so receivers see
    	// one outcome either way.
    	intent.setAction("com.wellebex.readSMS");
    	intent.putExtra("readResult", "");
    	activity.sendBroadcast(intent);
    	activity.finish();	
	}	
}
