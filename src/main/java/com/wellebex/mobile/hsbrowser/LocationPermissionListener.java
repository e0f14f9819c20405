/*
 * Click listener that records the location grant by writing requestLocation as true to
 * AppConfig.preferences, then starts location through the controller.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.wellebex.mobile.tool.AppConfig;

final class LocationPermissionListener implements
		DialogInterface.OnClickListener {

	final BrowserController settings;

	LocationPermissionListener(BrowserController settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		SharedPreferences.Editor editor = AppConfig.preferences.edit();
		editor.putBoolean("requestLocation", true);
		// The flag is committed synchronously before startLocation runs, so it stays stored even
		// if starting location throws.
		editor.commit();
		settings.startLocation();
	}
}
