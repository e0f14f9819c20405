// Stand-in for the APM agent's logger: writes to android.util.Log.
package com.networkbench.agent.impl.logging;

import android.util.Log;

public class Logger {
    private static final String TAG = "NBSAgent";

    public void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void warning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
