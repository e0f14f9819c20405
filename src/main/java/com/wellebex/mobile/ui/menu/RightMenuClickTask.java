/*
 * Runs the action script on the element bound to the given box, using the scriptExecutor of the
 * HtmlDocument that owns it; RightMenuClickListener posts it after 360 ms.
 */
package com.wellebex.mobile.ui.menu;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.ui.HsmlBox;

final class RightMenuClickTask implements Runnable {

	final RightMenuClickListener listener;
	private final HsmlBox tabBox;
	private final String action;

	RightMenuClickTask(RightMenuClickListener listener, HsmlBox tabBox, String action) {
		this.listener = listener;
		this.tabBox = tabBox;
		this.action = action;
	}

	@Override
	public final void run() {
		((HtmlDocument) (tabBox.getBindedElement().owner)).scriptExecutor.execute(
				tabBox.getBindedElement(), action);
	}
}
