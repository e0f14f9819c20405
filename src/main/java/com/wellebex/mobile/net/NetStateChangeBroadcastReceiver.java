/*
 * Reacts to connectivity broadcasts by recording the network type in AppConfig.networkType,
 * tracking the device's IPv4 address in shared preferences, and navigating the root panel to
 * AppConfig.ipChangedWarn when the address differs from the stored one. On Wi-Fi it also shows a
 * short toast, and in every connected or disconnected case it then asks the request processor to
 * refresh its network-state parameters. Nothing happens until the page manager, its net client and
 * that client's processor all exist.
 */
package com.wellebex.mobile.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.AppConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.Enumeration;

/**
 * 网络中断重连广播接收器
 */
public class NetStateChangeBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Only read within onReceive; it holds the active network found by the latest broadcast.
	 */
	private NetworkInfo networkInfo;
	
	/**
	 * 获取本机第一个非回环的IPv4地址
	 */
	public static String getIpAddress() {
		// Returns the first non-loopback IPv4 address in the order the platform enumerates
		// interfaces and their addresses; returns null when none is found or enumeration throws.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if (BrowserController.pageManager == null
				|| BrowserController.pageManager.getNetClient() == null
				|| BrowserController.pageManager.getNetClient().getProcessor() == null) {
			return;
		}
		// Stays -1 when there is no usable active network, so the second switch sets networkType to
		// UNKNOWN.
		int netWorkType = -1;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivity.getActiveNetworkInfo();
		
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
			netWorkType = networkInfo.getType();
			switch (netWorkType) {
			case -1:
				AppConfig.networkType = "UNKNOWN";
				break;
			case ConnectivityManager.TYPE_MOBILE:
				AppConfig.networkType = "WWAN";
				break;
			case ConnectivityManager.TYPE_WIFI:
				AppConfig.networkType = "WIFI";
				break;
			default:
				AppConfig.networkType = "UNKNOWN";
				break;
			}
			
			Log.i("netstatechange-->","getIpAddress\u3000is " + getIpAddress());
			String ipAddress = getIpAddress();
			// The stored address is read into AppConfig.cookie; it is null when nothing has been
			// stored yet, so the first connection only records the address and does not navigate.
			AppConfig.cookie = AppConfig.preferences.getString("ipAddress", null);
			System.out.println("SharedPreferencesIP" + " " + AppConfig.cookie);
			if (AppConfig.cookie == null) {
				SharedPreferences.Editor editor = AppConfig.preferences.edit();
				// If getIpAddress found nothing, null is stored, which SharedPreferences treats as
				// removing the key, so the next broadcast takes this branch again.
				editor.putString("ipAddress", ipAddress);
				editor.commit();
			} else {
				// A null current address also counts as a change here, since equals(null) is
				// false.
				if (!AppConfig.cookie.equals(ipAddress)) {
					SharedPreferences.Editor editor = AppConfig.preferences.edit();
					editor.putString("ipAddress", ipAddress);
					editor.commit();
					// The address changed: reload the configured page
					if(!TextUtils.isEmpty(AppConfig.ipChangedWarn)){
						// Loads the configured page into the root panel with the "self" target.
						BrowserController.pageManager.navigate(null,
								BrowserController.pageManager.rootPanel,
								URI.create(AppConfig.ipChangedWarn), "self");
					}
				}
			}

		} else {
			// netWorkType stays -1 on this path, so the switch below also sets UNKNOWN and shows
			// no toast.
			AppConfig.networkType = "UNKNOWN";
		}

		// Sets networkType to the same value as the first switch. Only Wi-Fi adds a centred short
		// toast, and only when a browser exists.
		switch (netWorkType) {
		case -1:
			AppConfig.networkType = "UNKNOWN";
			break;
		case ConnectivityManager.TYPE_MOBILE:
			AppConfig.networkType = "WWAN";
			break;
		case ConnectivityManager.TYPE_WIFI:
			AppConfig.networkType = "WIFI";
			if (BrowserController.browser != null) {
				Toast toast = Toast.makeText(BrowserController.browser,
						R.string.error_wifi, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		default:
			AppConfig.networkType = "UNKNOWN";
			break;
		}
		// Called last, once AppConfig.networkType holds its final value for this broadcast.
		BrowserController.pageManager.getNetClient().getProcessor()
				.refreshNetStateParam();
	}
}
