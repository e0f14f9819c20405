/*
 * Runnable that inserts the root panel's right menu at index 0 and slides it in from the right;
 * nothing happens if the root panel or its right menu is null.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.hsbrowser.BrowserController;

final class ShowRightMenuTask implements Runnable {

	final ScriptExecutor executor;

	ShowRightMenuTask(ScriptExecutor scriptExecutor) {
		executor = scriptExecutor;
	}

	public final void run() {

		if (BrowserController.pageManager.rootPanel != null
				&& BrowserController.pageManager.rootPanel.rightMenu != null) {
			BrowserController.pageManager.rootPanel.addView(
					BrowserController.pageManager.rootPanel.rightMenu, 0);
			BrowserController.pageManager.rootPanel.comeinFromRight();
		}

	}

}
