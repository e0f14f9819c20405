/*
 * Refreshes a page's content by removing its current views, building fresh ones with
 * createContentView, and then hiding the wait indicator.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.HtmlDocument;

final class ContentViewRefreshTask implements Runnable{
	final HSMLPanel panel;
	
	private final HtmlDocument page;
	
	ContentViewRefreshTask(HSMLPanel panel, HtmlDocument page){
		this.panel = panel;
		this.page = page;
	}

	@Override
	public void run() {
		panel.removeContentViews(page);
		panel.createContentView(page);
		page.getRendererContext().hideWaitOutThread();
	}
}
