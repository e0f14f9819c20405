/*
 * Background loop that, while the locator stays live, reports the application's position about
 * every 500 ms. It loads a relative request resolved against the base URI of the element's
 * document.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.HtmlDocument;

import java.net.URI;
import java.net.URLEncoder;

final class LocationReportTask implements Runnable {
	final Maplonglat locator;

	private LocationReportTask(final Maplonglat locator) {
		this.locator = locator;
	}

	LocationReportTask(final Maplonglat locator, final byte ignored) {
		this(locator);
	}

	public final void run() {
		
		while (locator.liveMark) {
			if (locator.application != null) {
				final String lat = locator.application.getLatitude();
				final String lon = locator.application.getLontitude();
				if (lat != null && lat.length() > 0) {
					try {
						String city = locator.application.getCity();
						if (city == null) city = "";
						String nlon = lon;
						// Coordinates are cut to six decimal places. In "113.1234567891" the dot
						// is at index 3 and the length is 14, so it becomes substring(0, 10),
						// which is "113.123456".
						if (lon.indexOf(".") != -1) {
							if (lon.length() - lon.indexOf(".") > 7) {
								nlon = lon.substring(0, lon.indexOf(".") + 7);
							}
						}
						String nlat = lat;
						if (lat.indexOf(".") != -1) {
							if (lat.length() - lat.indexOf(".") > 7) {
								nlat = lat.substring(0, lat.indexOf(".") + 7);
							}
						}
						// A null city is sent as an empty, UTF-8 encoded value. Any exception,
						// including one from a null longitude, skips only this round.
						String url = "LonAndLat.af?TransCode=ANT_M_0001&FlowSn=30&LONGITUDE="
								+ nlon + "&LATITUDE=" + nlat + "&var-city=" + URLEncoder.encode(city, "UTF-8");
						URI uri = new URI(url);
						uri= locator.element.owner.baseUri.resolve(uri);
						((HtmlDocument) locator.element.owner).getRendererContext().LoadAf(
								locator.element, uri, 0, "");
					} catch (Exception ex) {
					}
				}
			}
			try {
				Thread.sleep(500L);
			} catch (Exception ex) {
			
			}
		}
	}
}
