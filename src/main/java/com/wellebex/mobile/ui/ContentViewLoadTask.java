/*
 * Rebuilds the panel's content for a page by removing the old views before loading new ones, then
 * hides the page's wait indicator.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.HtmlDocument;

final class ContentViewLoadTask implements Runnable{
	final HSMLPanel panel;
	
	private final HtmlDocument page;
	
	ContentViewLoadTask(HSMLPanel panel,HtmlDocument page){
		this.panel = panel;
		this.page = page;
	}

	@Override
	public void run() {
		panel.removeContentViews(page);
		panel.loadContentView(page);
		page.getRendererContext().hideWaitOutThread();
	}
}
