/*
 * Runnable that shows a document full-screen. It replaces the browser's pop-up dialog and panel
 * with new ones and loads the document into the panel. It then hides the wait indicator and shows
 * the dialog.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.ui.FullScreenDialog;
import com.wellebex.mobile.ui.HSMLPanel;

final class PanelShowTask implements Runnable {

	final RendererContext browser;
	private final HtmlDocument doc;

	PanelShowTask(RendererContext browserContext, HtmlDocument doc) {
		this.browser = browserContext;
		this.doc = doc;
	}

	@Override
	public final void run() {
		this.browser.popDialog = new FullScreenDialog(this.browser.context);
		this.browser.popPanel = new HSMLPanel(this.browser.context,
				this.browser.handler);
		this.browser.popPanel.load(doc);
		this.browser.popDialog.setContentView(this.browser.popPanel);
		this.browser.hideWaitOutThread();
		this.browser.popDialog.show();
	}
}
