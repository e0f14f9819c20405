/*
 * Info window click handler that runs its stored text as a script against the map's element and
 * then hides the window.
 */
package com.wellebex.mobile.ui;

import com.baidu.mapapi.map.InfoWindow;
import com.wellebex.mobile.dom.HtmlDocument;

final class MarkerInfoWindowClickListener implements
		InfoWindow.OnInfoWindowClickListener {
	private final String infoText;
	final MapView mapView;

	MarkerInfoWindowClickListener(final MapView mapView, final String infoText) {
		this.mapView = mapView;
		this.infoText = infoText;
	}

	public final void onInfoWindowClick() {
		if (this.infoText != null && this.infoText.length() > 0
				&& mapView.element != null) {
			((HtmlDocument) this.mapView.element.owner).scriptExecutor.execute(
					this.mapView.element, this.infoText);
		}
		// The window is hidden even when no script runs, that is, when the text is empty or the
		// element is null.
		this.mapView.mBaiduMap.hideInfoWindow();
	}
}
