package com.wellebex.mobile.remotefile;

import com.wellebex.mobile.error.HSBrowserException;
import com.wellebex.mobile.net.NetClientConfig;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Runs the requests of one download or probe on its own HTTP client. https goes through
 * TlsSocketFactory.
 */
public class HttpRequestExecutor {

    private DefaultHttpClient httpClient;

    public HttpRequestExecutor() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, (int) NetClientConfig.connectTimeout);
        HttpConnectionParams.setSoTimeout(params, (int) NetClientConfig.readTimeout);
        httpClient = new DefaultHttpClient(params);
        httpClient.getConnectionManager().getSchemeRegistry()
                .register(new Scheme("https", new TlsSocketFactory(), 443));
    }

    public HttpResponse executeHttpRequest(HttpRequestBase request)
            throws IOException, HSBrowserException {
        return httpClient.execute(request);
    }

    public HttpGet createHttpGet(String url) {
        return new HttpGet(url);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
