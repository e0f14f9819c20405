/*
 * Static registry of parsed style sheets, keyed by the URI they came from. For each URI it holds a
 * main SelectorRegistry, a nested one, and a selector list sorted by priority. One URI is marked
 * as in use through setUsedStyledPath, and the getUsed methods look up the three maps with it.
 * They return null before a path is set, or when nothing was registered under that URI.
 */
package com.wellebex.mobile.css;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public final class StyleSheetRegistry
{
	/**
	 * Shared across all callers; changing it switches which registered sheet every getUsed method
	 * returns.
	 */
	public static URI usedPath = null;
	public static final ConcurrentHashMap styleSheets = new ConcurrentHashMap();
	public static final ConcurrentHashMap nestedStyleSheets = new ConcurrentHashMap();
	public static final ConcurrentHashMap sortedSelectors = new ConcurrentHashMap();

	public static final void addStyleSheet(URI uri,
			SelectorRegistry styleSheet,
			SelectorRegistry nestedStyleSheet,
			ArrayList selectors)
	{
		styleSheets.put(uri, styleSheet);
		nestedStyleSheets.put(uri, nestedStyleSheet);
		// Sorts the caller's list in place and stores that same list. ConcurrentHashMap rejects
		// nulls, so the URI and all three values must be non-null.
		Collections.sort(selectors, new SpecificityComparator());
		sortedSelectors.put(uri, selectors);
	}

	public static final boolean containsStyleSheet(URI uri)
	{
		return styleSheets.containsKey(uri);
	}

	public static final SelectorRegistry getUsedNestStyleSheet()
	{
		SelectorRegistry selectorRegistry = null;
		if (usedPath != null)
			selectorRegistry = (SelectorRegistry) nestedStyleSheets.get(usedPath);
		return selectorRegistry;
	}

	public static final ArrayList getUsedSortSelectors()
	{
		ArrayList arrayList = null;
		if (usedPath != null)
			arrayList = (ArrayList) sortedSelectors.get(usedPath);
		return arrayList;
	}

	public static final SelectorRegistry getUsedStyleSheet()
	{
		SelectorRegistry selectorRegistry = null;
		if (usedPath != null)
			selectorRegistry = (SelectorRegistry) styleSheets.get(usedPath);
		return selectorRegistry;
	}

	public static final void setUsedStyledPath(URI uri)
	{
		usedPath = uri;
	}
}
