/*
 * Probes a remote HTTP file before download. executeHttpRequest wraps the parent executor in a
 * redirect loop that accepts only 200 or 206 replies. checkRangeSupported uses it to send a ranged
 * GET and report whether the server answers 206. getRemoteFile uses it to read the length, name
 * and MIME type headers into a RemoteFile. Both methods abort their request once the headers are
 * read, without consuming the body.
 */
package com.wellebex.mobile.remotefile;

import android.webkit.URLUtil;

import com.wellebex.mobile.error.HSBrowserException;
import com.wellebex.mobile.net.NetClientConfig;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public final class HttpRemoteFileProbe extends HttpRequestExecutor {

	/**
	 * 试着请求一个range操作;
	 */
	public final boolean checkRangeSupported(String tmpurl, long rangelen) {
		boolean rangesupport = false;
		HttpGet dirctget = new HttpGet(tmpurl);
		// Range ends are inclusive, so a rangelen of 1023 asks for bytes 0 to 1023, which is 1024
		// bytes.
		dirctget.addHeader("Range", "bytes=0-" + rangelen);
		HttpResponse dirctresp;
		try {
			dirctresp = executeHttpRequest(dirctget);
			int getRCode = dirctresp.getStatusLine().getStatusCode();
			// A 200 reply means the server ignored the Range header, so only 206 counts as
			// support; error statuses throw and are caught below, also yielding false.
			if (HttpStatus.SC_PARTIAL_CONTENT == getRCode) {
				// 支持断点续传
				rangesupport = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HSBrowserException e) {
			e.printStackTrace();
		} finally {
			// Aborting releases the connection without reading the body, whatever the outcome.
			dirctget.abort();
		}
		return rangesupport;
	}

	@Override
	public final HttpResponse executeHttpRequest(HttpRequestBase request)
			throws IOException, HSBrowserException {

		HttpResponse res = null;

		// 跟随重定向，直到得到200或206
		while (true) {
			res = super.executeHttpRequest(request);
			StatusLine statusLine = res.getStatusLine();
			if (statusLine == null) {
				throw new HSBrowserException("httpdownload no status line! ");
			}
			int statusCode = statusLine.getStatusCode();

			if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY
					|| statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
				String newUrl = res.getFirstHeader("location").getValue();
				// Location may be relative; resolving it against the current URI handles relative
				// and absolute targets, and the same request object is re-sent on the next pass.
				request.setURI(request.getURI().resolve(URI.create(newUrl)));
				continue;
			} else if (statusCode == HttpStatus.SC_PARTIAL_CONTENT
					|| statusCode == HttpStatus.SC_OK) {
				return res;
			} else {
				// The rejected response's connection is released before the exception leaves the
				// loop.
				request.abort();
				throw new HSBrowserException("httpdownload error status code : "
						+ statusCode);
			}
		}
	}

	/**
	 * 通过服务器头信息获取远程文件信息
	 */
	public final RemoteFile getRemoteFile(String url) throws IOException,
			HSBrowserException {
		HttpGet httpget = new HttpGet(url);
		if (NetClientConfig.useGzip) {
			httpget.addHeader("Accept-Encoding", "gzip");
		}

		for (Header h : httpget.getAllHeaders()) {
			System.out.println("headr request:" + h.getValue());
		}

		HttpResponse fileresponse = executeHttpRequest(httpget);
		RemoteFile bean = new RemoteFile(url);

		// -1 stays when neither the header nor an entity gives a usable length.
		long filelen = -1;
		String filename = null;
		String mimetype = null;

		Header lenhead = fileresponse.getFirstHeader("Content-Length");
		Header dishead = fileresponse.getFirstHeader("Content-Disposition");
		Header mimehead = fileresponse.getFirstHeader("Content-Type");

		if (lenhead != null) {
			try {
				filelen = Long.parseLong(lenhead.getValue());
			} catch (Exception e) {
				// 解析失败时改用实体长度
				HttpEntity httpEntitys = fileresponse.getEntity();
				if (httpEntitys != null) {
					filelen = httpEntitys.getContentLength();
				}
			}
		} else {
			HttpEntity httpEntitys = fileresponse.getEntity();
			if (httpEntitys != null) {
				filelen = httpEntitys.getContentLength();
			}
		}

		if (dishead != null) {
			filename = dishead.getValue();
		}
		if (mimehead != null) {
			mimetype = mimehead.getValue();
			bean.setMimetype(mimetype);

		}
		// Android's guessFileName combines the URL, the raw Content-Disposition value and the MIME
		// type, and falls back on the URL when no disposition header arrived.
		filename = URLUtil.guessFileName(url, filename, mimetype);
		bean.setFilelen(filelen);
		bean.setFilename(filename);
		httpget.abort();
		return bean;
	}
}
