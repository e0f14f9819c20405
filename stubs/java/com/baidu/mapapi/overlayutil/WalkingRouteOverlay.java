// Stand-in for the Baidu map SDK demo's WalkingRouteOverlay: draws a walking route with start and end markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private WalkingRouteLine routeLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** Icon of the start marker; null draws the map's plain marker. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** Icon of the end marker; null draws the map's plain marker. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        if (routeLine == null || routeLine.getPoints().isEmpty()) {
            return;
        }
        List<LatLng> points = routeLine.getPoints();
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points)));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(getStartMarker())));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker())));
    }

    /** Moves and zooms the map so the whole route shows. */
    public void zoomToSpan() {
        if (routeLine == null || routeLine.getPoints().isEmpty()) {
            return;
        }
        double south = 90, west = 180, north = -90, east = -180;
        for (LatLng point : routeLine.getPoints()) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    /** Takes the taps on this route's own markers; others fall through to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return overlays.contains(marker);
    }
}
