/*
 * Location callback that puts the user's position on the map, sets the route start point once, and
 * recentres the map on the first fix.
 */
package com.wellebex.mobile.ui;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public final class MyLocationListener implements BDLocationListener {
	final MapView mapView;

	public MyLocationListener(final MapView mapView) {
		this.mapView = mapView;
	}

	public final void onReceiveLocation(BDLocation bdLoc) {
		
		if (bdLoc != null && this.mapView.mapView != null) {
			// The heading is fixed at 100 degrees, and the accuracy comes from the fix radius.
			final MyLocationData locData = new MyLocationData.Builder().accuracy(bdLoc.getRadius())
					.direction(100.0F).latitude(bdLoc.getLatitude()).longitude(bdLoc.getLongitude()).build();
			this.mapView.mBaiduMap.setMyLocationData(locData);
			// A missing start point, or one without exactly two entries, is replaced by this fix
			// as latitude then longitude, and the walking search then starts.
			if (this.mapView.startPoint == null || this.mapView.startPoint.length != 2) {
				this.mapView.startPoint = new String[2];
				this.mapView.startPoint[0] = String.valueOf(bdLoc.getLatitude());
				this.mapView.startPoint[1] = String.valueOf(bdLoc.getLongitude());
				this.mapView.walkSearch();
			}
			// isFirstLoc is cleared before the inner check, so later fixes never recentre the map,
			// even when the first fix did not recentre it.
			if (this.mapView.isFirstLoc) {
				this.mapView.isFirstLoc = false;
				if (mapView.isLocate || (mapView.endPoint != null && mapView.endPoint.length == 2)) {
					LatLng ll = new LatLng(bdLoc.getLatitude(),bdLoc.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		    		this.mapView.mBaiduMap.animateMapStatus(u);
		    		mapView.updateToNewLocation();
				}
			}
		}
	}

	public final void onReceivePoi(BDLocation bdLoc) {}
}
