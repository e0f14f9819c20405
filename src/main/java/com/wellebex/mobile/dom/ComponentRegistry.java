/*
 * Keeps one process-wide map from id strings to HtmlDocument objects. get returns null for an
 * unknown id, and put replaces any document already stored under the same id.
 */
package com.wellebex.mobile.dom;

import java.util.HashMap;

/**
 * Global registry of documents, keyed by id.
 **/
public final class ComponentRegistry {

	/**
	 * The get and put methods lock both the class and this map, so their lookups and stores never
	 * interleave with each other.
	 */
	public static final HashMap entries = new HashMap();

	public static final synchronized HtmlDocument get(String id) {
		synchronized (entries) {
			return (HtmlDocument) entries.get(id);
		}
	}

	public static final synchronized void put(String id, HtmlDocument XULDoc) {
		synchronized (entries) {
			entries.put(id, XULDoc);
		}
	}
}
