/*
 * Walking route overlay for the map view that draws its own start and end icons from app
 * drawables; everything else comes from the base overlay.
 */
package com.wellebex.mobile.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.bank.nanhairuralcommercial.mobile.R;

final class RouteStartEndOverlay extends WalkingRouteOverlay {

	final MapView mapView;

	public RouteStartEndOverlay(final MapView mapView, final BaiduMap baiduMap) {
		super(baiduMap);
		this.mapView = mapView;
	}

	/**
	 * A new descriptor is built from the resource on each call.
	 */
	@Override
	public BitmapDescriptor getStartMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
	}

	@Override
	public BitmapDescriptor getTerminalMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
	}
}
