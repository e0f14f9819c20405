// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, info window, user location and view state of a MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    static final float MIN_ZOOM = 3F;
    static final float MAX_ZOOM = 21F;

    private final MapView mapView;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    InfoWindow infoWindow;
    MyLocationConfiguration myLocationConfiguration;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    LatLng center = new LatLng(0, 0);
    float zoom = 12F;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
        mapView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        mapView.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.center != null) {
            center = update.center;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
        if (update.span != null) {
            LatLng a = update.span[0];
            LatLng b = update.span[1];
            center = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
            double degrees = Math.max(Math.abs(a.latitude - b.latitude), Math.abs(a.longitude - b.longitude));
            int pixels = Math.min(mapView.getWidth(), mapView.getHeight());
            if (degrees > 0 && pixels > 0) {
                // pixels per degree at zoom z is 256 * 2^z / 360; leave a fifth of the view free
                double fit = Math.log(0.8 * pixels / degrees * 360 / 256) / Math.log(2);
                zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit));
            }
        }
        mapView.invalidate();
    }

    /** The stand-in does not animate: the new status is set at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** Removes all overlays and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
        mapView.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        mapView.invalidate();
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
        mapView.invalidate();
    }
}
