// Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre, a zoom step or a span to show.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng center;
    final float zoomBy;
    final LatLng[] span;

    MapStatusUpdate(LatLng center, float zoomBy, LatLng[] span) {
        this.center = center;
        this.zoomBy = zoomBy;
        this.span = span;
    }
}
