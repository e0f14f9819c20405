/*
 * Loop that, while the Locations owner stays live, reads latitude and longitude from its
 * application and passes them to sendLocation.
 */
package com.wellebex.mobile.ui;

final class LocationPollTask implements Runnable {
	final Locations locations;

	LocationPollTask(final Locations locations) {
		this.locations = locations;
	}

	LocationPollTask(final Locations locations, final byte ignored) {
		this(locations);
	}

	public final void run() {
		
		while (locations.liveMark) {
			if (locations.application != null) {
				final String lat = locations.application.getLatitude();
				final String lon = locations.application.getLontitude();
				// A missing or empty latitude skips sending, and send failures are swallowed so
				// the loop keeps running.
				if (lat != null && lat.length() > 0) {
					try {
						locations.sendLocation(lat, lon);
					} catch (final Exception e) {
					}
				}
				try {
					Thread.sleep(500L);
				} catch (final Exception e) {
				
				}
			}
		}
	}
}
