/*
 * Dialog click handler that stores requestLocation as false in the AppConfig preferences and does
 * not start location.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.wellebex.mobile.tool.AppConfig;

final class LocationRejectClickListener implements DialogInterface.OnClickListener {
    final BrowserController owner;

    LocationRejectClickListener(BrowserController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = AppConfig.preferences.edit();
        editor.putBoolean("requestLocation", false);
        // commit writes synchronously, so the value is stored before the click returns.
        editor.commit();
    }
}
