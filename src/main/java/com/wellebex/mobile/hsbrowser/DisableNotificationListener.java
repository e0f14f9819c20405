/*
 * Click listener that turns notifications off by writing false to the
 * SETTINGS_NOTIFICATION_ENABLED key of the controller's clientPrefs, whichever button was pressed.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DisableNotificationListener implements
		DialogInterface.OnClickListener {

	final BrowserController settings;

	DisableNotificationListener(BrowserController settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		SharedPreferences.Editor editor = settings.clientPrefs.edit();
		editor.putBoolean("SETTINGS_NOTIFICATION_ENABLED", false);
		// commit writes synchronously, so the value is stored before onClick returns.
		editor.commit();
	}
}
