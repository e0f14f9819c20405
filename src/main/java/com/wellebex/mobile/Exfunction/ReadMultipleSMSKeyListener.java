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
    	// Runs once per key press (on release) for every key, not only back. It returns false, so the dialog still handles
    	// the key as well.
    	if (event.getAction() != KeyEvent.ACTION_UP) {
    		return false;
    	}
    	Intent intent = new Intent();
    	intent.setAction("com.wellebex.readSMS");
    	intent.putExtra("readResult", "");
    	activity.sendBroadcast(intent);
    	activity.finish();			
    	return false;
	}
}
