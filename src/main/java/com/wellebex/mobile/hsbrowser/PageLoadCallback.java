/*
 * Listener that turns downloaded page markup into an HtmlDocument and shows it in the panel of the
 * requesting element's owner. onData always parses fresh bytes. onViewData either reuses a cached
 * document, or parses the bytes, registers the result in ComponentRegistry under their MD5 and
 * loads it. Both paths record the chosen panel as browser.lastPanel before loading and hide the
 * wait indicator on any exception. onError shows the default error text followed by the error.
 */
package com.wellebex.mobile.hsbrowser;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.ComponentRegistry;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.net.ViewDataListener;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.tool.Md5Util;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.ui.HSMLPanel;

import java.net.URI;

final class PageLoadCallback implements ViewDataListener {

	final RendererContext browser;
	private final RendererContext frame;
	private final URI pgUri;
	private final Element2 elem;

	PageLoadCallback(RendererContext browser, RendererContext frame, URI pgUri, Element2 elem) {
		this.browser = browser;
		this.frame = frame;
		this.pgUri = pgUri;
		this.elem = elem;
	}

	@Override
	public final void onData(byte[] XMLBytes) {
		try {
			HtmlDocument doc = new HtmlDocument(frame);
			doc.baseUri = pgUri;
			DefaultParserHandler handler = new DefaultParserHandler(doc);
			// The bytes are decoded with the platform default charset.
			String sXML = new String(XMLBytes);
			MarkupParser parser = new MarkupParser(sXML);
			parser.ignoreBlank = true;
			parser.setParserHandler(handler);
			parser.parse();
			HSMLPanel panel = null;
			// With the target set to self, the panel is the owner document's view2.
			String target = "self";
			if ("self".equals(target)) {
				panel = (HSMLPanel) elem.owner.view2;
			} else {
				Element2 frameTag = elem.owner.getFrameByName(
						target);
				if (frameTag == null) {
					panel = (HSMLPanel) elem.owner.view2;
				} else {
					panel = (HSMLPanel) frameTag.getView();
				}
			}
			// lastPanel is set before load, so it names this panel even if loading throws.
			browser.lastPanel = panel;
			panel.load(doc);
			// Caching follows a successful load; if load throws, the document is not saved.
			panel.saveCache(doc);
		} catch (Exception e) {
			browser.hideWait();
			e.printStackTrace();
		}
	}

	@Override
	public final void onProgress(int uploadValue) {
	}

	@Override
	public final void onError(Object error) {
		// The message is the localized defaultError text with the error's string form appended; a
		// null error appends the text null.
		String msg = ResourceText.getText(R.string.defaultError) + error;
		browser.showError(msg);
	}

	@Override
	public final void onAfData(byte[] reqInfoBytes) {
	}

	@Override
	public final void onViewData(byte[] XMLBytes, HtmlDocument cacheDoc) {
		try {
			// A supplied cached document skips parsing and goes to loadView instead of load. It is
			// neither registered again nor saved again.
			if (cacheDoc != null) {
				HSMLPanel panel = null;
				String target = "self";
				if ("self".equals(target)) {
					panel = (HSMLPanel) elem.owner.view2;
				} else {
					Element2 frameTag = elem.owner.getFrameByName(
							target);
					if (frameTag == null) {
						panel = (HSMLPanel) elem.owner.view2;
					} else {
						panel = (HSMLPanel) frameTag.getView();
					}
				}
				browser.lastPanel = panel;
				// Both branches set storeviewmark to true before handing the document to the
				// panel.
				cacheDoc.setAttribute("storeviewmark", "true");
				panel.loadView(cacheDoc);
			} else {
				HtmlDocument doc = new HtmlDocument(frame);
				doc.baseUri = pgUri;
				DefaultParserHandler handler = new DefaultParserHandler(doc);
				String sXML = new String(XMLBytes);
				MarkupParser parser = new MarkupParser(sXML);
				parser.ignoreBlank = true;
				parser.setParserHandler(handler);
				parser.parse();
				HSMLPanel panel = null;
				String target = "self";
				if ("self".equals(target)) {
					panel = (HSMLPanel) elem.owner.view2;
				} else {
					Element2 frameTag = elem.owner.getFrameByName(
							target);
					if (frameTag == null) {
						panel = (HSMLPanel) elem.owner.view2;
					} else {
						panel = (HSMLPanel) frameTag.getView();
					}
				}
				browser.lastPanel = panel;
				doc.setAttribute("storeviewmark", "true");
				// The key is derived from the raw bytes, so identical responses produce the same
				// key.
				String key = Md5Util.getFileMD5Str(XMLBytes);
				ComponentRegistry.put(key, doc);
				panel.load(doc);
				panel.saveCache(doc);
			}
		} catch (Exception e) {
			browser.hideWait();
			e.printStackTrace();
		}
	}
}
