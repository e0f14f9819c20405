/*
 * Keeps a lazily created singleton and a static, process-wide map of timestamped entries that
 * evictExpired prunes after a minute. It also offers standalone helpers to read an HTTP response
 * code without throwing, normalize URLs for comparison, and probe whether the platform socket
 * implementation can be built reflectively.
 */
package com.networkbench.agent.impl.reflect;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionCache {

    /**
     * Entry age limit in milliseconds (one minute), measured against the current clock.
     */
    private static final long expiryMillis = 60000;
    private static volatile HashMap cache = new HashMap();
    private static ConnectionCache instance = null;

    /**
     * Yields 0 when conn is null, is not an HTTP connection, or when getResponseCode throws, so a
     * failed read looks like a missing code.
     */
    public static final int getResponseCode2(URLConnection conn) {
        int responseCode = 0;
        try {

            if (conn != null) {
                if (conn instanceof HttpURLConnection) {
                    responseCode = ((HttpURLConnection) conn).getResponseCode();
                } else if (conn instanceof HttpsURLConnection) {
                    responseCode = ((HttpsURLConnection) conn).getResponseCode();
                }
            }
        } catch (Exception e) {
        }
        return responseCode;
    }

    public static synchronized ConnectionCache getInstance() {
        if (instance == null) {
            instance = new ConnectionCache();
        }
        return instance;
    }

    private boolean isNull(String s) {
        return s == null;
    }

    private String normalizeUrl(String url) {
        return url != null ? url.toLowerCase().replaceAll("https://", "").replaceAll("http://", "").replaceAll("www.", "") : url;
    }

    private synchronized void evictExpired() {
        Iterator it = cache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            long date = ((CacheEntry) pairs.getValue()).timestamp;
            if (System.currentTimeMillis() - date > expiryMillis) {
                // Removing through the iterator lets the map change during the walk without
                // ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /**
     * Checks whether java.net.PlainSocketImpl can be instantiated
     * through its declared no-argument constructor.
     */
    public static boolean canCreatePlainSocket() {
        boolean status = false;
        try {
            Class destClass = Class.forName("java.net.PlainSocketImpl");
            if (destClass != null) {
                Constructor construct1 = destClass.getDeclaredConstructor(new Class[0]);
                if (construct1 != null) {
                    // Success of this call is the test; any failure in lookup, access or
                    // construction leaves status false.
                    construct1.newInstance();
                    status = true;
                }
            }
        } catch (RuntimeException e) {

        } catch (Exception e) {

        }
        return status;
    }

}
