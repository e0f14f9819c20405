/*
 * Listener that receives downloaded page bytes together with an HtmlDocument.
 */
package com.wellebex.mobile.net;

import com.wellebex.mobile.dom.HtmlDocument;

public interface ViewDataListener extends NetListener {
	void onViewData(byte[] data, HtmlDocument doc);
}
