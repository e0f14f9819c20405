/*
 * Runs a script string taken from a view tag on the element bound to the given box, through its
 * owning HtmlDocument's scriptExecutor, when RightMenuTagClickListener's delayed post fires.
 */
package com.wellebex.mobile.ui.menu;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.ui.HsmlBox;

final class RightMenuTagClickTask implements Runnable {

	final RightMenuTagClickListener listener;
	private final HsmlBox tabBox;
	private final String action;

	RightMenuTagClickTask(RightMenuTagClickListener listener, HsmlBox tabBox, String action) {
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
