/*
 * Receives Baidu location fixes and stores each latitude and longitude as text on the application;
 * for location type 161 it also stores the city. Both callbacks compare the new coordinates with
 * the ones stored before. When a fix repeats exactly, the application's listener is unregistered
 * from its location client and the client is stopped, so updates end once the position settles.
 */
package com.wellebex.mobile.hsbrowser;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public final class BaiduLocationListener implements BDLocationListener {

    final HSBrowserApplication application;

    public BaiduLocationListener(HSBrowserApplication application) {
        this.application = application;
    }

    @Override
    public final void onReceiveLocation(final BDLocation location) {
        if (location != null) {
            Log.w("HSBrowserApplication",
                    "getLocType():" + location.getLocType()
                            + " latitude_longitude:[" + location.getLatitude()
                            + ":" + location.getLongitude() + "]");
            String strLatitude = String.valueOf(location.getLatitude());
            String strLongitude = String.valueOf(location.getLongitude());
            // The previous values are read before the setters overwrite them. Reading them
            // afterwards would make the equality test below always true.
            String latitude = application.getLatitude();
            String lontitude = application.getLontitude();
            application.setLatitude(strLatitude);
            application.setLontitude(strLongitude);
            // Only a fix of type 161 updates the city; fixes of any other type leave the stored
            // city as it was.
            if (location.getLocType() == 161) {
                application.setCity(location.getCity());
            }
            // The test compares String.valueOf text, so both values must match character for
            // character. Example: a stored 22.5/113.1 followed by a fix of 22.5/113.1 stops the
            // client, while a fix of 22.5/113.2 keeps it running.
            if (strLatitude != null && strLatitude.length() > 0
                    && strLatitude.equals(latitude) && strLongitude != null
                    && strLongitude.equals(lontitude)
                    && application.locationClient != null) {
                // The listener is unregistered before the client stops, and stop is called only if
                // the client reports that it is started.
                application.locationClient
                        .unRegisterLocationListener(application.locationListener);
                if (application.locationClient.isStarted()) {
                    application.locationClient.stop();
                }
            }
        }
    }

    /**
     * Stores coordinates and stops on a repeated fix in the same way as onReceiveLocation, but
     * with no logging and no city update.
     */
    public final void onReceivePoi(final BDLocation location) {
        if (location != null) {
            String strLatitude = String.valueOf(location.getLatitude());
            String strLongitude = String.valueOf(location.getLongitude());
            String latitude = application.getLatitude();
            String lontitude = application.getLontitude();
            application.setLatitude(strLatitude);
            application.setLontitude(strLongitude);
            if (strLatitude != null && strLatitude.length() > 0
                    && strLatitude.equals(latitude) && strLongitude != null
                    && strLongitude.equals(lontitude)
                    && application.locationClient != null) {
                application.locationClient
                        .unRegisterLocationListener(application.locationListener);
                if (application.locationClient.isStarted()) {
                    application.locationClient.stop();
                }
            }
        }
    }
}
