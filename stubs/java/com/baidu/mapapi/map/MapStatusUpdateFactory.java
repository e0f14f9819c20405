// Stand-in for the Baidu map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate zoomBy(float amount) {
        return new MapStatusUpdate(null, amount, null);
    }

    public static MapStatusUpdate newLatLng(LatLng center) {
        return new MapStatusUpdate(center, 0F, null);
    }

    /** Centres and zooms the map so that both corners show. */
    public static MapStatusUpdate newLatLngBounds(LatLng corner1, LatLng corner2) {
        return new MapStatusUpdate(null, 0F, new LatLng[] { corner1, corner2 });
    }
}
