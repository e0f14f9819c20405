package com.wellebex.mobile.tool;

import android.content.DialogInterface;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

/**
 * OK on the "device not secure" notice: the app is closed.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
	final DeviceInfo deviceInfo;

	OkClickListener(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		HSBrowserApplication.exit.exit(0);
	}
}
