/*
 * Listener that parses a downloaded menu document and loads it into one panel slot. The markup is
 * parsed into an HtmlDocument built for the frame, with its base URI set to the node URI. The
 * result goes to the panel's loadMenu along with the node index. Index 0 also starts loading the
 * manifest at preLoadUri into the same panel with target self, whether the menu parsed, failed to
 * parse or failed to download.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.net.ViewDataListener;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.ui.HSMLPanel;

import java.net.URI;

import org.apache.http.NameValuePair;

final class MenuLoadCallback implements ViewDataListener {

	final RendererContext browser;
	private final RendererContext frame;
	private final URI pgUri;
	private final HSMLPanel panel;
	private final int nodeIndex;
	private final URI preLoadUri;
	private final NameValuePair[] parm;

	MenuLoadCallback(RendererContext browser, RendererContext frame,
			URI nodeUri, HSMLPanel panel, int nodeIndex, URI preLoadUri,
			NameValuePair[] parm) {
		this.browser = browser;
		this.frame = frame;
		this.pgUri = nodeUri;
		this.panel = panel;
		this.nodeIndex = nodeIndex;
		this.preLoadUri = preLoadUri;
		this.parm = parm;
	}

	@Override
	public final void onData(byte[] XMLBytes) {
		try {
			HtmlDocument doc = new HtmlDocument(frame, true);
			doc.baseUri = pgUri;
			DefaultParserHandler handler = new DefaultParserHandler(doc);
			// new String decodes the bytes with the platform default charset.
			String sXML = new String(XMLBytes);
			MarkupParser parser = new MarkupParser(sXML);
			parser.ignoreBlank = true;
			parser.setParserHandler(handler);
			parser.parse();
			panel.loadMenu(doc, nodeIndex);
			if (nodeIndex == 0) {
				browser.loadManifest(null, panel, preLoadUri, "self", parm);
			}
		} catch (Exception e) {
			// For node 0 a failure still starts the manifest load, so the panel's page follows
			// even without its menu; for any other index the failure is dropped.
			if (nodeIndex == 0) {
				browser.loadManifest(null, panel, preLoadUri, "self", parm);
			}
		}
	}

	@Override
	public final void onProgress(int uploadValue) {
	}

	@Override
	public final void onError(Object error) {
		if (nodeIndex == 0) {
			browser.loadManifest(null, panel, preLoadUri, "self", parm);
		}
	}

	@Override
	public final void onAfData(byte[] reqInfoBytes) {
	}

	@Override
	public final void onViewData(byte[] barr, HtmlDocument doc) {
	}
}
