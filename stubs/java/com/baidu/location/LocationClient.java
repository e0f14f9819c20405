// Stand-in for the Baidu location SDK's LocationClient: takes fixes from Android's LocationManager and reports them to its listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    /** The type the callers take as a fix that was found. */
    private static final int FIX_FOUND = 161;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Location lastFix;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastFix = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started) {
            listen();
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts listening and reports the latest fix; while started, it is reported again every scan span. */
    public void start() {
        if (!started) {
            started = true;
            listen();
            handler.post(reportTask);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scanTask);
        handler.removeCallbacks(reportTask);
        locationManager.removeUpdates(fixListener);
    }

    /** Reports the latest fix at once, if the client is started and there is one. */
    public void requestLocation() {
        if (started) {
            handler.post(reportTask);
        }
    }

    private void listen() {
        locationManager.removeUpdates(fixListener);
        handler.removeCallbacks(scanTask);
        long interval = Math.max(option.scanSpan, 1000);
        for (String provider : providers()) {
            try {
                locationManager.requestLocationUpdates(provider, interval, 0F, fixListener, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (lastFix == null || known.getTime() > lastFix.getTime())) {
                    lastFix = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: that source gives no fixes
            }
        }
        if (option.scanSpan >= 1000) {
            handler.postDelayed(scanTask, option.scanSpan);
        }
    }

    private String[] providers() {
        return option.openGps ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
                : new String[] { LocationManager.NETWORK_PROVIDER };
    }

    private void report() {
        Location fix = lastFix;
        if (fix == null) {
            return;
        }
        BDLocation location = new BDLocation(FIX_FOUND, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), city(fix));
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    /** The city from Android's Geocoder when the option asks for addresses; else, or when it has none, null. */
    private String city(Location fix) {
        if (!"all".equals(option.addrType) || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }
}
