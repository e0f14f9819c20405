package com.wellebex.mobile.Exfunction;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

final class ReadMultipleSMSKeyListener implements DialogInterface.OnKeyListener{
	final ReadMultipleSMSActivity activity;
	ReadMultipleSMSKeyListener(ReadMultipleSMSActivity activity){
		this.activity = activity;
	};
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	// Runs for every key event, not only back. It returns false, so the dialog still handles
    	// the key as well.
    	Intent intent = new Intent();
    	intent.setAction("com.wellebex.readSMS");
    	intent.putExtra("readResult", "");
    	activity.sendBroadcast(intent);
    	activity.finish();			
    	return false;
	}
}
