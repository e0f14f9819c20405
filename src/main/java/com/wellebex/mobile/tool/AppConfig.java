/*
 * Holds process-wide mutable settings as static fields, plus helpers that derive values from them.
 * The helpers compute screen scale factors from the screen size against phone or pad base sizes,
 * cycle through cssNames by cssIndex, and convert between dp and px with density. Callers must set
 * screenWidth, screenHeight, isPad, density and the css fields before using those helpers.
 */
package com.wellebex.mobile.tool;

import android.content.SharedPreferences;

public final class AppConfig {
	public static boolean isPad = false;
	public static boolean ft = false;
	public static boolean landscape;
	public static long backgroundTimeout = 0;
	public static boolean openFlag = false;
	public static int cssIndex = 0;
	public static boolean checkMac = true;
	public static boolean isDefaultScale = true;
	public static float scaleX = 1;
	public static float scaleY = 1;
	public static float viewWidth = 0F;
	public static float viewHeight = 0F;
	public static boolean logEnabled = false;
	public static float baseWidth = 320;
	public static float baseHeight = 480;
	public static float padBaseWidth = 1280;
	public static float padBaseHeight = 800;
	public static int screenWidth = 320;
	public static int screenHeight = 480;
	public static int guideFlag = 0;
	/**
	 * Factor used by all four dp/px conversions below; stays 1 until set.
	 */
	public static float density = 1.0f;
	public static float  densityDpi = 240;
	
	public static SharedPreferences preferences;
	public static String bindScheme;
	

	public static String upPayScheme = null;
	public static String upPayMode = null;
	public static String loginPwdRsa = null;
	public static String tradePwdRsa = null;
	public static String manifestPath = null;
	public static String sysClient = null;
	public static String sysVersion = null;
	public static String serVersion = null;
	public static String channel = null;
	public static String deviceModel = null;
	public static String varCity = null;
	public static String encrypt = null;
	public static String pushPath = null;
	public static String resourceDir = null;
	public static String cssName;
	public static String[] cssNames;
	public static String initPath;
	public static String voiceUrl;
	public static String keyboardSwitch = null;
	public static String scanQrCodeScheme;
	
	
	public static String hueColor;
	public static int retryCount = 0;

	public static double latitude = 0.0;// 纬度
	public static double longitude = 0.0;// 经度
	public static boolean keyboardFeedback = false;
	public static boolean keyboardRandom = false;
	public static String networkType = "unknow";// 网络类型
	public static String cookie = "";
	public static String ipChangedWarn = "";
	
	public static boolean enableCache = true;

	public static String configScreenWidth, configScreenHeight;
	public static String frameScheme;
	public static String guideUrl;
	public static boolean inPushSetting = false;
	/**
	 * Form checksum on (raw/system "checksum" other than "false").
	 */
	public static boolean cssChecksum = true;

	/**
	 * Phone: scaleX = screenWidth / 320 and scaleY copies it, so a screen 480 px wide gives 1.5.
	 * Pad: each axis scales separately against 1280x800. This method only clears isDefaultScale;
	 * it never sets it back to true.
	 */
	public static void initRADIO_X_Y() {
		if (isPad) {
			scaleX = screenWidth / padBaseWidth;
			scaleY = screenHeight / padBaseHeight;
		} else {
			scaleX = screenWidth / baseWidth;
			scaleY = scaleX;
		}

		if (scaleX != 1f || scaleY != 1f) {
			AppConfig.isDefaultScale = false;
		}
	}

	/**
	 * Advances cssIndex cyclically and returns that name; with three names, index 2 wraps to 0.
	 * Returns the literal string "null" when there is no list.
	 */
	public static String getNextCss() {
		if (AppConfig.cssNames == null || AppConfig.cssNames.length == 0)
			return "null";
		AppConfig.cssIndex = (++AppConfig.cssIndex)
				% (AppConfig.cssNames.length);
		return AppConfig.cssNames[AppConfig.cssIndex];
	}

	/**
	 * Points cssIndex at cssName's position in cssNames, or at 0 if it is absent. cssName must be
	 * non-null whenever the list is non-empty, because equals is called on it.
	 */
	public static void setCssNum() {
		if (AppConfig.cssNames == null || AppConfig.cssNames.length == 0) {
			AppConfig.cssIndex = 0;
			return;
		}
		for (int i = 0; i < AppConfig.cssNames.length; i++) {
			if (AppConfig.cssName.equals(AppConfig.cssNames[i])) {
				AppConfig.cssIndex = i;
				return;
			}
		}
		AppConfig.cssIndex = 0;
	}

	/**
	 * Rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 + 0.5, giving 5 px.
	 */
	public static int dip2px(float dip) {
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 根据屏幕密度，调节dip
	 * 
	 * @param pixels
	 * @return int
	 */
	public static int convertPixels2dp(float pixels) {
		// Multiplies by density and truncates, with no rounding.
		return (int) (pixels * density);
	}

	/**
	 * 手机设备用 像素转换dip
	 * 
	 * @param pxValue
	 * @return int
	 */
	public static int px2dip(float pxValue) {
		// Rounds to nearest: 4 px at density 1.5 is 2.67 + 0.5, giving 3.
		return (int) (pxValue / density + 0.5f);
	}

	/**
	 * pad设备 像素转换dip
	 * 
	 * @param pxValue
	 * @return int
	 */
	public static int px2dippad(float pxValue) {
		// Truncates instead of rounding: 4 px at density 1.5 gives 2 here but 3 from px2dip.
		return (int) (pxValue / density);
	}
}
