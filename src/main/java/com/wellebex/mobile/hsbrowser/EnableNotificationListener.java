/*
 * Click listener that turns notifications on by writing true to SETTINGS_NOTIFICATION_ENABLED in
 * the controller's clientPrefs, whichever button was pressed. It mirrors
 * DisableNotificationListener.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class EnableNotificationListener implements
		DialogInterface.OnClickListener {

	final BrowserController settings;

	EnableNotificationListener(BrowserController settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		SharedPreferences.Editor editor = settings.clientPrefs.edit();
		editor.putBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
		editor.commit();
	}
}
