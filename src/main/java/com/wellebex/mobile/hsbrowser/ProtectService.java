package com.wellebex.mobile.hsbrowser;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

/**
 * While the app is in the background, checks every second which app is in front
 * (ForegroundAppChecker), which warns once and stops this service.
 */
public class ProtectService extends Service {

    private Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) {
            timer = new Timer(true);
            timer.schedule(new ForegroundAppChecker(this), 1000, 1000);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        timer = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
