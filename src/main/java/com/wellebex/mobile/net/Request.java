/*
 * Describes one request: its URI, a scheme taken from the URI's prefix, optional string parameters
 * and a single listener. notifyListeners, notifyErrorListeners and notifyViewListeners clear the
 * listener after calling it, so a final result or error reaches it at most once.
 * notifyListenersWithoutRemoveElements and notifyProgressListeners keep it, so later data can
 * still arrive.
 */
package com.wellebex.mobile.net;

import com.wellebex.mobile.dom.HtmlDocument;

import java.net.URI;
import java.util.HashMap;

public final class Request {
    public static final int TYPE_CACHE = 98;
    public static final int TYPE_OPEN_PAGE = 100;
    public String charset = "UTF-8";
    public String scheme = "http";
    public int retryCount = 0;
    private HashMap params = null;
    /**
     * Only one listener is held; addListener replaces any earlier one.
     */
    private NetListener listener = null;
    public int type = TYPE_OPEN_PAGE;
    
    public String url;
	public URI uri;

    public Request(URI uri) {
        this.url = uri.toString();
		this.uri = uri;
        // Any other prefix keeps the default "http".
        if (url.startsWith("file:")) {
            scheme = "file";
        } else if (url.startsWith("http:")) {
            scheme = "http";
        } else if (url.startsWith("https:")) {
            scheme = "https";
        }
    }

    public final void addListener(NetListener listener) {
        this.listener = listener;
    }

    /**
     * After this, every notify method does nothing, because the listener is null.
     */
    public final void destory() {
        if (params != null) {
            params.clear();
        }
        params = null;
        listener = null;
    }

    public final HashMap getParams() {
        return params;
    }
    
    public final URI getURI() {
        return uri;
    }

    public final boolean hasParams() {
        return (params != null && params.size() > 0);
    }

    public final void notifyErrorListeners(Object message) {
        if (listener != null) {
            listener.onError(message);
        }
        listener = null;
    }
    
    public final void notifyListeners(byte[] data) {
        if (listener != null) {
            listener.onData(data);
        }
        listener = null;
    }

    public final void notifyListenersWithoutRemoveElements(byte[] data) {
        if (listener != null) {
            listener.onData(data);
        }
    }

    public final void notifyProgressListeners(int contentLength) {
        if (listener != null) {
            listener.onProgress(contentLength);
        }
    }

    /**
     * The listener must implement ViewDataListener, otherwise the cast throws ClassCastException.
     */
    public final void notifyViewListeners(byte[] data, HtmlDocument document) {
        if (listener != null) {
            ((ViewDataListener) listener).onViewData(data, document);
        }
        listener = null;
    }

    public final void putParams(String key, String value) {
        if (params == null) {
            params = new HashMap();
        }
        params.put(key, value);
    }

    public final void putParams(HashMap pps) {
        if (params == null) {
            params = new HashMap();
        }
        params.putAll(pps);
    }

    /**
     * Clears the current listener whatever argument is passed.
     */
    public final void removeListener(NetListener listener) {
        this.listener = null;
    }
}
