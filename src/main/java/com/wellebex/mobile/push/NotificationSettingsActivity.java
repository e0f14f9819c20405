package com.wellebex.mobile.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bank.nanhairuralcommercial.mobile.R;

/**
 * Push settings: one switch for SETTINGS_NOTIFICATION_ENABLED in client_preferences.
 */
public class NotificationSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        CheckBox box = new CheckBox(this);
        box.setText(R.string.pushsetting);
        box.setChecked(prefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                prefs.edit().putBoolean("SETTINGS_NOTIFICATION_ENABLED", checked).commit();
            }
        });
        setContentView(box);
    }
}
