/*
 * Produces the app's device identifiers: an IMEI-style id from telephony or ANDROID_ID, and an MD5
 * id from a stored account name or a DeviceInfo2 UUID. It also builds a combined string that adds
 * the Wi-Fi MAC. Both ids are cached in the instance after the first successful lookup.
 * getInstance shares one instance, which keeps the first Context it was given and ignores the
 * argument on later calls.
 */
package com.wellebex.mobile.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * DeviceInfo
 * 
 * 
 */
public final class DeviceInfo {

	private static DeviceInfo instance = null;

	private static int defaultLength = 15;
	/**
	 * Starts at 15 but is overwritten with the real id length by each getAssembleEquipmentId call.
	 */
	private int deviceIdLength = defaultLength;

	private String cachedImei = null;
	private String cachedDeviceIdMd5 = null;

	private TelephonyManager telephonyManager;
	private Context context;

	public DeviceInfo(Context context) {
		this.context = context;
		this.telephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 单件获取deviceInfo
	 * 
	 * @param context
	 * @return
	 */
	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/**
	 * 获取IEM号
	 * 
	 * @return
	 */
	public final String GetIMEI() {
		String deviceID = null;
		if (this.cachedImei != null && this.cachedImei.length() > 0) {
			deviceID = this.cachedImei;
		} else {
			// Pads use ANDROID_ID directly. Phones try the telephony device id and fall back to
			// ANDROID_ID when it throws or returns null.
			if (AppConfig.isPad) {
				deviceID = Settings.Secure.getString(this.context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				if (deviceID == null)
					deviceID = "";
			} else {
				try {
					deviceID = this.telephonyManager.getDeviceId();
				} catch (Exception e) {
					deviceID = Settings.Secure.getString(
							this.context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				}
				if (deviceID == null) {
					deviceID = Settings.Secure.getString(
							this.context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					if (deviceID == null)
						deviceID = "";

				}
			}

			// An empty id shows a message dialog and is not cached, so the next call looks it up
			// again.
			if (deviceID == null || deviceID.length() == 0) {
				MessageManager
						.getInstance()
						.showMsg(context, "提示", "您的设备不安全，客户端将被迫关闭!", "确定",
								new OkClickListener(this))
						.setOnKeyListener(new KeyDismissListener(this));
			} else {
				// Ids shorter than 10 characters are replaced by their Md5Util.getMD5Str value
				// before caching.
				if (deviceID.length() < 10) {
					deviceID = Md5Util.getMD5Str(deviceID);
				}
				this.cachedImei = deviceID;
			}
		}

		return deviceID;

	}

	/**
	 * Format is "DEVICEID|$|<length>|$|<md5 id>", followed by "#$#MAC|$|12|$|<mac>" when a MAC is
	 * known. Non-alphanumerics are stripped, so "02:00:00:00:00:00" becomes "020000000000"; the 12
	 * is fixed, not measured.
	 */
	public final String getAssembleEquipmentId() {
		String tempDeviceId = getDeviceIdMd5();
		deviceIdLength = tempDeviceId.length();
		String assembleEquipmentId = "DEVICEID|$|" + deviceIdLength + "|$|"
				+ tempDeviceId;
		String mac = getLocalMacAddress();

		if ("".equals(mac)) {
			mac = "";
		} else {
			// 去除mac中的":"
			mac = "#$#MAC|$|12|$|" + mac.replaceAll("[^0-9a-zA-Z]", "");
		}
		assembleEquipmentId = assembleEquipmentId + mac;
		return assembleEquipmentId;
	}

	public final String getDeviceId() {
		return GetIMEI();
	}

	/**
	 * Cached after the first call, so a later change to the stored XMPP_USERNAME is not seen by
	 * this instance. A non-empty account name is hashed; otherwise the string form of a
	 * DeviceInfo2 UUID is hashed.
	 */
	public final String getDeviceIdMd5() {
		String deviceId = null;
		if (this.cachedDeviceIdMd5 != null
				&& this.cachedDeviceIdMd5.length() > 0) {
			deviceId = this.cachedDeviceIdMd5;
		} else {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("client_preferences",
							Context.MODE_PRIVATE);
			if (sharedPreferences.contains("XMPP_USERNAME")) {
				String accountName = sharedPreferences.getString(
						"XMPP_USERNAME", "");
				if (accountName == null || accountName.length() == 0) {
					deviceId = new DeviceInfo2(context).getDeviceUuid()
							.toString();
					this.cachedDeviceIdMd5 = Md5Util.getMD5Str(deviceId);
				} else {
					this.cachedDeviceIdMd5 = Md5Util.getMD5Str(accountName);
				}
			} else {
				deviceId = new DeviceInfo2(context).getDeviceUuid().toString();
				this.cachedDeviceIdMd5 = Md5Util.getMD5Str(deviceId);
			}
			deviceId = this.cachedDeviceIdMd5;
		}
		return deviceId;
	}

	public final String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Returns "" when the Wi-Fi info reports no MAC.
		return info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public final String getSubscriberId() {
		String subscriberId = this.telephonyManager.getSubscriberId();
		// A null subscriber id becomes "", so this method never returns null.
		subscriberId = subscriberId == null ? "" : subscriberId;
		return subscriberId;
	}

}
