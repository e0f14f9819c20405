/*
 * Handles a tap on a left-menu entry. If HSMLPanel.execute allows it, the root panel runs
 * gooutFromLeft. The entry's onclick script is then posted through LeftMenuClickTask to run 360 ms
 * later against the last panel's content box.
 */
package com.wellebex.mobile.ui.menu;

import android.view.View;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.HsmlBox;

final class LeftMenuClickListener implements View.OnClickListener {

	final dongguanleftmenu leftMenu;

	private LeftMenuClickListener(dongguanleftmenu leftMenu) {
		this.leftMenu = leftMenu;
	}

	/**
	 * The byte argument is never read; this package-visible constructor only forwards to the
	 * private one.
	 */
	LeftMenuClickListener(dongguanleftmenu leftMenu, byte ignored) {
		this(leftMenu);
	}

	@Override
	public final void onClick(View tab) {

		if (!HSMLPanel.execute) 
			return;

		BrowserController.pageManager.rootPanel.gooutFromLeft();
		
		if (tab.getTag() != null) {
			Element2 pageEl = (Element2) tab.getTag();
			String event = pageEl.getAttribute("onclick");

			// A missing or empty onclick, or no last panel, leaves only the gooutFromLeft call.
			if (event != null && event.length() > 0 && BrowserController.pageManager.lastPanel != null) {
				HsmlBox tabBox = BrowserController.pageManager.lastPanel.contentView;
				if (tabBox != null && tabBox.getBindedElement() != null) {
					// The box is captured now, but the task reads its bound element again when it
					// runs.
					leftMenu.handler.postDelayed(new LeftMenuClickTask(this, tabBox, event), 360);
				}
			}
		}
	}
}
