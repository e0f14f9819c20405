/*
 * Carries out one Request on its own thread and passes the HTTP reply to
 * RequestProcessor.handleResponse. request.scheme picks the transport: http and https build a new
 * client from the processor's shared params and reuse its saved cookie store, while other URLs
 * longer than six characters are read from the app's assets. For http and https, retryCount picks
 * the method: 0 sends GET with params appended to the URI, 1 sends POST with a UTF-8 form body,
 * anything else reports an unsupported method. The https branch also loads a bundled BKS keystore
 * and registers TlsSocketFactory for port 443. Any exception ends in reportError with the
 * localized network-error text.
 */
package com.wellebex.mobile.net;

import android.content.res.AssetManager;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class RequestThread extends Thread {
	/**
	 * Destroyed after its data is delivered; error branches leave it undestroyed.
	 */
	private final Request request;

	final RequestProcessor processor;

	RequestThread(RequestProcessor p, Request request) {
		this.processor = p;
		this.request = request;
	}

	public final void run() {
		try {
			// The two network branches differ only in the https-only retry handler, keystore and
			// socket factory, and Connection: keep-alive header.
			if (request.scheme == "http") {
				DefaultHttpClient httpClient = new DefaultHttpClient(
						processor.httpParams);

				// 沿用已保存的cookie
				if (processor.cookieStore != null) {
					httpClient.setCookieStore(processor.cookieStore);
				}

				// retryCount acts here as the method selector, not a retry counter.
				if (request.retryCount == 0) {
					// 使用get
					String paramString = "";
					if (request.getParams() != null) {
						Map<String, String> params = request.getParams();
						for (Map.Entry<String, String> entry : params.entrySet()) {
							String key = entry.getKey();
							String value = entry.getValue();
							paramString = paramString + "&" + key + "=" + value;
						}
					}

					HttpGet httpGet = new HttpGet(request.getURI().toString()
							+ paramString);

					if (NetClientConfig.useGzip) {
						httpGet.addHeader("Accept-Encoding", "gzip");
					}

					HttpResponse httpResponse = httpClient.execute(httpGet);
					processor.handleResponse(request, httpClient, httpResponse);
				} else if (request.retryCount == 1) {
					// 使用post
					HttpPost httpPost = new HttpPost(request.getURI());
					if (NetClientConfig.useGzip) {
						httpPost.addHeader("Accept-Encoding", "gzip");
					}

					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					if (request.getParams() != null) {
						Map<String, String> params = request.getParams();
						for (Map.Entry<String, String> entry : params.entrySet()) {
							String key = entry.getKey();
							String value = entry.getValue();
							pairs.add(new BasicNameValuePair(key, value));
						}
					}

					// With no params the list is empty and an empty form body is still sent.
					httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					processor.handleResponse(request, httpClient, httpResponse);

				} else {
					// 写回错误信息
					RequestProcessor.reportError(request, "the method is unsupported");
				}
				
			} else if (request.scheme == "https") {
				DefaultHttpClient httpClient = new DefaultHttpClient(processor.httpParams);

				// 防止连接不上服务器的时候死等
				httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

				// 处理证书
				KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
				InputStream inputStream = null;

				try {
					// 优先使用assets中的证书库
					inputStream = HSBrowserApplication.getHSApplication().getResources().getAssets().open("cacerts.bks");
				} catch (IOException e) {
					// 否则使用raw资源中的证书库
					inputStream = HSBrowserApplication.getHSApplication()
								  .getResources().openRawResource(R.raw.cacerts);
				}

				// With a null password, KeyStore.load skips the integrity check.
				trusted.load(inputStream, null);
				inputStream.close();

				// 修改成TLS协议
				SSLSocketFactory socketFactory = new TlsSocketFactory(trusted);

				socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				Scheme sch = new Scheme("https", socketFactory, 443);
				// Only this client's registry changes; every https request reloads the keystore
				// and builds a new factory.
				httpClient.getConnectionManager().getSchemeRegistry().register(sch);

				// 沿用已保存的cookie
				if (processor.cookieStore != null) {
					httpClient.setCookieStore(processor.cookieStore);
				}

				if (request.retryCount == 0) {
					// 使用get
					String paramString = "";
					if (request.getParams() != null) {
						Map<String, String> params = request.getParams();
						for (Map.Entry<String, String> entry : params.entrySet()) {
							paramString = paramString + "&" + entry.getKey() + "=" + entry.getValue();
						}
					}
					HttpGet httpGet = new HttpGet(request.getURI().toString() + paramString);
					if (NetClientConfig.useGzip) {
						httpGet.addHeader("Accept-Encoding", "gzip");
					}

					// Sent only on https requests; the http branch omits it.
					httpGet.addHeader("Connection", "keep-alive");
					HttpResponse httpResponse = httpClient.execute(httpGet);
					processor.handleResponse(request, httpClient, httpResponse);
				} else if (request.retryCount == 1) {
					// 使用post
					HttpPost httpPost = new HttpPost(request.getURI());
					if (NetClientConfig.useGzip) {
						httpPost.addHeader("Accept-Encoding", "gzip");
					}

					httpPost.addHeader("Connection", "keep-alive");

					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					if (request.getParams() != null) {
						Map<String, String> params = request.getParams();
						for (Map.Entry<String, String> entry : params.entrySet()) {
							String key = entry.getKey();
							String value = entry.getValue();
							pairs.add(new BasicNameValuePair(key, value));
						}
					}

					httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					processor.handleResponse(request, httpClient, httpResponse);
				} else {
					// 写回错误信息
					RequestProcessor.reportError(request, "the method is unsupported");
				}
			} else if ((request.url != null) && (request.url.length() > 6)) {
				// 省略file://
				String innerUrl = request.url.startsWith("file:///") ? request.url
						.substring(8) : request.url.substring(6);
				// The path is relative to the assets root; a missing file throws and ends in the
				// catch below.
				AssetManager am = processor.cache.context.getAssets();
				InputStream inStream = am.open(innerUrl);

				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = inStream.read(buffer, 0, buffer.length)) != -1) {
					outStream.write(buffer, 0, length);
				}

				byte[] result = outStream.toByteArray();
				inStream.close();
				outStream.close();

				// 存储离线页面
				if (processor.cache.needStoreView(request.getURI().toString())) {
					request.notifyViewListeners(result, null);
				} else {
					request.notifyListeners(result);
				}

				// Unlike handleResponse, this path does not save the bytes to the cache.
				request.destory();
			}
		} catch (Exception e) {
			// Catches failures from every branch, handleResponse included, and does not destroy
			// the request.
			RequestProcessor.reportError(request, BrowserController.browser
					.getResources().getString(R.string.neterror));
		}
	}
}
