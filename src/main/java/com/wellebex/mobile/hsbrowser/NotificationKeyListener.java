package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

final class NotificationKeyListener implements DialogInterface.OnKeyListener {

	final BrowserController settings;

	NotificationKeyListener(BrowserController settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Back counts as enabling notifications. onKey fires for both key down and key up, so the
		// same value is written twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences.Editor editor = settings.clientPrefs.edit();
			editor.putBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
			editor.commit();
		}
		// Returning false lets the dialog handle the key as well, so Back still closes it.
		return false;
	}
}
