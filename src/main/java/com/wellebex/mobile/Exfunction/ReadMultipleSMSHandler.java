/*
 * Handles message 1, which comes from ContactLoader or from a refused permission: it dismisses the
 * progress dialog, binds the loaded list, and shows the error dialog when that list is empty.
 */
package com.wellebex.mobile.Exfunction;

import android.os.Handler;
import android.os.Message;

final class ReadMultipleSMSHandler extends Handler{
	final ReadMultipleSMSActivity activity;
	ReadMultipleSMSHandler(ReadMultipleSMSActivity activity){
		this.activity = activity;
	};
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			activity.updateList();
			if(activity.allContacts.size() <=0){
				activity.showMessage();
			}
			break;
		}
	}
}
