/*
 * Runs an onclick script string on the element bound to a content box, through the scriptExecutor
 * of the HtmlDocument that owns that element; LeftMenuClickListener posts it with a delay.
 */
package com.wellebex.mobile.ui.menu;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.ui.HsmlBox;

final class LeftMenuClickTask implements Runnable {

	final LeftMenuClickListener listener;
	private final HsmlBox tabBox;
	private final String event;

	LeftMenuClickTask(LeftMenuClickListener listener, HsmlBox tabBox, String event) {
		this.listener = listener;
		this.tabBox = tabBox;
		this.event = event;
	}

	@Override
	public final void run() {
		((HtmlDocument) (tabBox.getBindedElement().owner)).scriptExecutor.execute(
				tabBox.getBindedElement(), event);
	}
}
