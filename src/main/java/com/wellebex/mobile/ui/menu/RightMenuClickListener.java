/*
 * Handles a tap on a right-menu entry whose tag is an Element2. If HSMLPanel.execute allows it,
 * the root panel runs gooutFromRight. The element's onclick attribute is then posted through
 * RightMenuClickTask to run 360 ms later on the last panel's content box.
 */
package com.wellebex.mobile.ui.menu;

import android.view.View;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.HsmlBox;

final class RightMenuClickListener implements View.OnClickListener {

	final dongguanrightmenu rightMenu;

	private RightMenuClickListener(dongguanrightmenu rightMenu) {
		this.rightMenu=rightMenu;
	}

	/**
	 * The byte argument is never read; it only forwards to the private constructor.
	 */
	RightMenuClickListener(dongguanrightmenu rightMenu, byte ignored) {
		this(rightMenu);
	}

	@Override
	public final void onClick(View tab) {

		if (!HSMLPanel.execute) 
			return;

		BrowserController.pageManager.rootPanel.gooutFromRight();

		if (tab.getTag() != null) {

			Element2 pageEl = (Element2) tab.getTag();
			String action = pageEl.getAttribute("onclick");

			// With no action or no last panel, the tap only triggers gooutFromRight.
			if (action != null && action.length() > 0 && BrowserController.pageManager.lastPanel != null) {
				HsmlBox tabBox = BrowserController.pageManager.lastPanel.contentView;
				if (tabBox != null && tabBox.getBindedElement() != null) {
					rightMenu.handler.postDelayed(new RightMenuClickTask(this, tabBox, action), 360);
				}
			}
		}
	}
}
