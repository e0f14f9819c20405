package com.wellebex.mobile.tool;

import android.content.SharedPreferences;

public final class AppConfig {
	public static boolean isPad = false;
	public static boolean ft = false;
	public static boolean landscape;
	public static long startTime = 0;
	public static boolean fullScreen = false;
	public static int cssIndex = 0;
	public static boolean autoScale = true;
	public static boolean isDefaultScale = true;
	public static float scaleX = 1;
	public static float scaleY = 1;
	public static float offsetX = 0F;
	public static float offsetY = 0F;
	public static boolean logEnabled = false;
	public static float baseWidth = 320;
	public static float baseHeight = 480;
	public static float padBaseWidth = 1280;
	public static float padBaseHeight = 800;
	public static int designWidth = 320;
	public static int designHeight = 480;
	public static int displayMode = 0;
	public static float density = 1.0f;
	public static float  baseDpi = 240;
	
	public static SharedPreferences preferences;
	public static String userAgent;
	

	public static String workDir = null;
	public static String packageName = null;
	public static String appId = null;
	public static String appKey = null;
	public static String serverUrl = null;
	public static String loginUrl = null;
	public static String token = null;
	public static String userId = null;
	public static String channel = null;
	public static String deviceModel = null;
	public static String deviceBrand = null;
	public static String systemVersion = null;
	public static String sdkVersion = null;
	public static String resourceDir = null;
	public static String cssName;
	public static String[] cssNames;
	public static String language;
	public static String country;
	public static String region = null;
	public static String versionName;
	
	
	public static String platformName;
	public static int retryCount = 0;

	public static double latitude = 0.0;// 纬度
	public static double longitude = 0.0;// 经度
	public static boolean isConnected = false;
	public static boolean isInitialized = false;
	public static String networkType = "none";// 网络类型
	public static String deviceOs = "unknow";// 操作系统
	public static String cookie = "";
	public static String userAgentSuffix = "";
	
	public static boolean enableCache = true;

	public static String configScreenWidth, configScreenHeight;
	public static String frameScheme;
	public static String guideUrl;
	public static boolean inPushSetting = false;
	/**
	 * Form checksum on (raw/system "checksum" other than "false").
	 */
	public static boolean cssEnabled = true;

	public static void initRADIO_X_Y() {
		if (isPad) {
			scaleX = designWidth / padBaseWidth;
			scaleY = designHeight / padBaseHeight;
		} else {
			scaleX = designWidth / baseWidth;
			scaleY = scaleX;
		}

		if (scaleX != 1f || scaleY != 1f) {
			AppConfig.isDefaultScale = false;
		}
	}

	public static String getNextCss() {
		if (AppConfig.cssNames == null || AppConfig.cssNames.length == 0)
			return "null";
		AppConfig.cssIndex = (++AppConfig.cssIndex)
				% (AppConfig.cssNames.length);
		return AppConfig.cssNames[AppConfig.cssIndex];
	}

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
		return (int) (pixels * density);
	}

	/**
	 * 手机设备用 像素转换dip
	 * 
	 * @param pxValue
	 * @return int
	 */
	public static int px2dip(float pxValue) {
		return (int) (pxValue / density + 0.5f);
	}

	/**
	 * pad设备 像素转换dip
	 * 
	 * @param pxValue
	 * @return int
	 */
	public static int px2dippad(float pxValue) {
		return (int) (pxValue / density);
	}
}
