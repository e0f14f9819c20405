/*
 * Network listener that parses a downloaded stylesheet, registers its selectors under the
 * stylesheet URI and marks that URI as in use. It then fetches the used sheet's SelectorRegistry
 * and applies it to the owning HtmlDocument when one is returned. Next it refreshes all of that
 * document's views and notifies the browser to load its panel. Any exception, including a failed
 * cast of the owner, is printed and skips the remaining steps.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.css.SelectorRegistry;
import com.wellebex.mobile.css.StyleSheetRegistry;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.net.NetListener;
import com.wellebex.mobile.parser.CssParser;
import com.wellebex.mobile.parser.DefaultCSSParserHandler;

import java.net.URI;

final class StyleSheetCallback implements NetListener {

	final RendererContext browser;
	private final URI styleUri;
	private final Element2 elem;

	StyleSheetCallback(RendererContext browserContext, URI styleUri,
			Element2 elem) {
		this.browser = browserContext;
		this.styleUri = styleUri;
		this.elem = elem;
	}

	@Override
	public final void onData(byte[] styleBytes) {
		try {
			DefaultCSSParserHandler handler = new DefaultCSSParserHandler();
			String styleSource = new String(styleBytes);
			CssParser parser = new CssParser(styleSource);
			parser.trimSpaces = true;
			parser.setParserHandler(handler);
			parser.parse();
			StyleSheetRegistry.addStyleSheet(styleUri, handler.selectors,
					handler.descendantSelectors,
					handler.descendantList);
			StyleSheetRegistry.setUsedStyledPath(styleUri);
			SelectorRegistry selectorRegistry = StyleSheetRegistry
					.getUsedStyleSheet();
			// A null registry skips applying styles, but the views are still updated and the
			// notification is still sent.
			if (selectorRegistry != null) {
				((HtmlDocument) elem.owner).loadStyleSheet(selectorRegistry);
			}
			((HtmlDocument) elem.owner).updataAllViews();
			browser.sendloadPanelNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onProgress(int uploadValue) {
	}

	@Override
	public final void onError(Object errorMsg) {
	}

	@Override
	public final void onAfData(byte[] reqInfoBytes) {
	}
}
