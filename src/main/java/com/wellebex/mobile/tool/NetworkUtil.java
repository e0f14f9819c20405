package com.wellebex.mobile.tool;

import com.wellebex.mobile.net.NetStateChangeBroadcastReceiver;

/**
 * Address of this device as the script's getIp reports it.
 */
public final class NetworkUtil {

	/**
	 * No lookup service is configured, so this is the first non-loopback IPv4 address; never null
	 * or empty, because the caller waits for a value.
	 */
	public static String GetOuterNetIp() {
		String ip = NetStateChangeBroadcastReceiver.getIpAddress();
		return ip == null || ip.length() == 0 ? "0.0.0.0" : ip;
	}
}
