/*
 * Back-key handler for a location dialog. Releasing Back stores requestLocation as true in the
 * AppConfig preferences and starts location on the owner.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.wellebex.mobile.tool.AppConfig;

final class LocationBackKeyListener implements DialogInterface.OnKeyListener {

    final BrowserController owner;

    LocationBackKeyListener(BrowserController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        // Only the key-up of Back acts, so one press runs this once rather than on both down and
        // up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            SharedPreferences.Editor editor = AppConfig.preferences.edit();
            editor.putBoolean("requestLocation", true);
            editor.commit();
            owner.startLocation();
        }
        // Returning false leaves the event unconsumed, so the dialog still handles Back itself.
        return false;
    }
}
