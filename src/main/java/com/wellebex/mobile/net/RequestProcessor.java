/*
 * Builds the shared HTTP settings for a request manager and turns HTTP replies into byte arrays
 * delivered to a Request's listeners. The constructor sets timeouts, buffer size and a
 * semicolon-joined User-Agent. execute starts a RequestThread, which sends the request and hands
 * the client it used to handleResponse. On status 200, handleResponse keeps that client's cookie
 * store for later clients, derives the static sessionKey from a session cookie, decrypts the
 * Service-Number header with it, reads the body (gunzipping if needed), notifies listeners and
 * caches the bytes. Any other status goes to reportError, which also sets RequestManager.enabled
 * back to true.
 */
package com.wellebex.mobile.net;

import android.os.Build;
import android.util.Log;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.CryptoUtil;
import com.wellebex.mobile.tool.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class RequestProcessor {
	/**
	 * Static, so every instance shares it; null until a 200 reply carries a cookie whose name
	 * contains SESSIONID, and then used as the last argument when decrypting Service-Number.
	 */
	public static String sessionKey = null;
	/**
	 * Static; holds the decrypted Service-Number header from the latest 200 reply that had one,
	 * and clearCookie does not reset it.
	 */
	public static String serviceNumber = null;
	BasicHttpParams httpParams = null;
	/**
	 * Taken from the client after a 200 reply and installed on each new client in RequestThread,
	 * so cookies carry across requests; null means a fresh client starts with its own store.
	 */
	CookieStore cookieStore = null;
	RequestManager cache = null;

	public RequestProcessor(RequestManager cache) {
		this.cache = cache;

		// A newly built instance always has httpParams null here, so this block runs once per
		// instance.
		if (httpParams == null) {
			httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					(int) NetClientConfig.connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams,
					(int) NetClientConfig.readTimeout);
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

			new Build();
			String os = android.os.Build.VERSION.RELEASE;
			String brand = android.os.Build.BRAND;
			String model = android.os.Build.MODEL;

			// 合成request的UserAgent: 登陆url;品牌;机型;android版本号;屏幕宽*高;平台版本;网络状态;设备ID的MD5
			String networkType = AppConfig.networkType;
			// Only the constructor maps "noconnect" to UNKNOWN; refreshNetStateParam writes
			// AppConfig.networkType unchanged.
			if ("noconnect".equals(AppConfig.networkType)) {
				networkType = "UNKNOWN";
			}

			// Fields are joined by ';' with width and height joined by '*', so a 1080 by 1920
			// screen contributes "1080*1920".
			String userAgent = AppConfig.sysClient + ";" + brand + ";" + model
					+ ";" + os + ";" + AppConfig.screenWidth + "*"
					+ AppConfig.screenHeight + ";breeze 2.1.1"
					+ ";" + networkType + ";"
					+ DeviceInfo.getInstance(cache.context).getDeviceIdMd5();
			HttpProtocolParams.setUserAgent(httpParams, userAgent);
		}
	}

	/**
	 * Runs on the worker thread; any exception thrown here skips destory and reaches
	 * RequestThread's catch, which reports a network error instead.
	 */
	final void handleResponse(final Request request,
			DefaultHttpClient httpClient, HttpResponse response) throws Exception {
		byte[] result = null;
		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == 200) {
			// 1.保存cookie并从SessionID中解析Key
			cookieStore = (CookieStore) httpClient.getCookieStore();
			List<Cookie> cookieList = cookieStore.getCookies();
			for (Cookie cookie : cookieList) {
				// 解析SessionID中的部分字段作为Key
				String name = cookie.getName();
				// Cookies without SESSIONID in the name, or with a null value, are skipped; the
				// first usable one ends the loop.
				if (name.indexOf("SESSIONID") == -1) {
					continue;
				}

				String sidValue = cookie.getValue();
				if (sidValue == null) {
					continue;
				}

				// 截取最后一个':'(没有时为末尾)前一位之前的8个字符
				int pipePos = sidValue.lastIndexOf(":");
				if (pipePos == -1)
					pipePos = sidValue.length() - 1;
				else
					pipePos = pipePos - 1;

				sessionKey = sidValue.substring(pipePos - 8, pipePos);
				break;
			}

			// 2.处理服务器返回的特定头
			Header[] headers = response.getAllHeaders();
			for (Header header : headers) {
				String key = header.getName();
				String value = header.getValue();

				// Headers are read after the cookies, so sessionKey is this reply's key if one was
				// found, otherwise the one kept from an earlier reply.
				if (key.equalsIgnoreCase("Service-Number")) {
					serviceNumber = CryptoUtil.decrypt3DesEncode(
							value,
							BrowserController.browser.getResources()
									.getString(R.string.wellebex),
							getDeviceKey(), sessionKey);
				} else if (key.equalsIgnoreCase("manifestMD5")) {
					cache.setManifestMd5(value.trim());
				} else if (key.equalsIgnoreCase("manifest-change")) {
					// parseBoolean yields true only for "true" in any case; any other value sets
					// ready to false.
					cache.ready = Boolean.parseBoolean(value);
				}
			}

			// 3.读入response数据
			InputStream inStream = response.getEntity().getContent();
			try {
				// 检查是否是gzip数据
				Header encoding = response.getFirstHeader("Content-Encoding");
				// Only a Content-Encoding of gzip, in any case, turns on decompression; the whole
				// body is then buffered in memory in 1024-byte reads.
				if (encoding != null
						&& encoding.getValue().equalsIgnoreCase("gzip")) {
					inStream = new GZIPInputStream(inStream);
				}

				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = inStream.read(buffer, 0, buffer.length)) != -1) {
					outStream.write(buffer, 0, length);
				}

				result = outStream.toByteArray();
				outStream.close();
			} finally {
				// In finally so the response stream is closed even if reading fails.
				inStream.close();
			}

			// 存储离线页面
			if (cache.needStoreView(request.getURI().toString())) {
				request.notifyViewListeners(result, null);
			} else {
				request.notifyListeners(result);
			}

			cache.saveCache(request, request.getURI().toString(), result);
		} else {
			// The error text is just the status number, for example "404".
			reportError(request, statusCode + "");
		}

		// Reached after both a delivered body and a reported status error.
		request.destory();
	}

	public final void execute(final Request request) {
		Thread t = new RequestThread(this, request);
		t.start();
	}

	/**
	 * Static so RequestThread can call it without a processor; besides notifying error listeners
	 * it sets RequestManager.enabled to true.
	 */
	static void reportError(Request request, String errorString) {
		request.notifyErrorListeners(errorString);
		RequestManager.enabled = true;
	}

	/**
	 * Characters 2 through 9 of the MD5 string, so "0123456789ab..." yields "23456789"; a string
	 * shorter than 10 characters makes substring throw.
	 */
	public final String getDeviceKey() {
		// 从设备ID的MD5中截取8位作为密钥
		return DeviceInfo.getInstance(cache.context).getDeviceIdMd5()
				.substring(2, 10);
	}

	/**
	 * Rewrites the User-Agent on the same params object, so only clients built afterwards use it;
	 * any failure is logged and swallowed.
	 */
	public final void refreshNetStateParam() {
		try {
			if (httpParams != null && cache != null && cache.context != null) {
				new Build();
				String os = android.os.Build.VERSION.RELEASE;
				String brand = android.os.Build.BRAND;
				String model = android.os.Build.MODEL;
				// 合成request的UserAgent: 登陆url;品牌;机型;android版本号;屏幕宽*高;平台版本;网络状态;设备ID的MD5

				String userAgent = AppConfig.sysClient + ";" + brand + ";"
						+ model + ";" + os + ";" + AppConfig.screenWidth + "*"
						+ AppConfig.screenHeight + ";breeze 2.1.1"
						+ ";" + AppConfig.networkType + ";"
						+ DeviceInfo.getInstance(cache.context).getDeviceIdMd5();
				HttpProtocolParams.setUserAgent(httpParams, userAgent);
			}
			
		} catch (Exception e) {
			Log.e("RequestProcessor", "fail to refreshNetStateParam");
		}
	}

	/**
	 * The next client then gets a fresh cookie store; sessionKey and serviceNumber keep their
	 * values.
	 */
	public final void clearCookie() {
		cookieStore = null;
	}
}
