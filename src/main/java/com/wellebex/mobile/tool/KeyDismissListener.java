package com.wellebex.mobile.tool;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

/**
 * Back on the "device not secure" notice closes the app too, so the notice cannot be skipped.
 */
final class KeyDismissListener implements DialogInterface.OnKeyListener {
	final DeviceInfo deviceInfo;

	KeyDismissListener(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HSBrowserApplication.exit.exit(0);
			return true;
		}
		return false;
	}
}
