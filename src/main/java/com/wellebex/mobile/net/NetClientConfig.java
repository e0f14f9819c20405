/*
 * Holds network settings; the two timeouts and useGzip are static, so all instances share them.
 */
package com.wellebex.mobile.net;

public final class NetClientConfig {

	public boolean gzipEnabled = false;
	public static long connectTimeout = 30000L;
	public static long readTimeout = 30000L;
	public static boolean useGzip = true;

	public NetClientConfig() {
	
	}
	
}
