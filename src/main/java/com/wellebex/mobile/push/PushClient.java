// Stand-in for the push client: there is no push server, so it keeps its settings and connects nowhere.
package com.wellebex.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Push client. The icon id is kept in client_preferences for the notifications it would post.
 */
public class PushClient {

    private final SharedPreferences prefs;

    public PushClient(Context context) {
        prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
    }

    public void setNotificationIcon(int iconId) {
        prefs.edit().putInt("NOTIFICATION_ICON", iconId).commit();
    }

    public void startService() {
        Log.i("PushClient", "no push server; notifications "
                + (prefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true) ? "on" : "off"));
    }
}
