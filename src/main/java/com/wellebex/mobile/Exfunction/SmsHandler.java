/*
 * Runs on the activity's looper. For what = 1, the code ContactSmsLoader posts, it dismisses any
 * progress dialog, refreshes the list, and shows a message when no contacts were loaded. Other
 * codes are ignored.
 */
package com.wellebex.mobile.Exfunction;

import android.os.Handler;
import android.os.Message;

final class SmsHandler extends Handler
{
    final ReadSMSActivity activity;

    SmsHandler(ReadSMSActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case (1):
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			activity.updateList();
			if (!(activity.allContacts.size() > 0))
				activity.showMessage();
			break;
		}
	}
}
