/*
 * Process-wide bitmap cache keyed by URI in a ConcurrentHashMap. get returns null for an absent
 * URI. containsImage locks the map object while it checks, and put and get do not.
 */
package com.wellebex.mobile.css;

import android.graphics.Bitmap;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageCache
{
	public static final ConcurrentHashMap cache = new ConcurrentHashMap();

	public static final boolean containsImage(URI uri)
	{
		synchronized (cache)
		{
			return cache.containsKey(uri);
		}
	}

	public static final Bitmap get(URI uri)
	{
		return (Bitmap) cache.get(uri);
	}

	public static final void put(URI uri, Bitmap bitmap)
	{
		cache.put(uri, bitmap);
	}
}
