/*
 * Handles a right-menu tap whose view tag is the script text itself, not an Element2. It calls
 * gooutFromRight, then posts RightMenuTagClickTask with a 360 ms delay to run that text on the
 * element bound to the last panel's content box.
 */
package com.wellebex.mobile.ui.menu;

import android.view.View;

import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.HsmlBox;

final class RightMenuTagClickListener implements View.OnClickListener {

	final dongguanrightmenu rightMenu;

	private RightMenuTagClickListener(dongguanrightmenu rightMenu) {
		this.rightMenu = rightMenu;
	}

	/**
	 * The byte argument is ignored; it forwards to the private constructor.
	 */
	RightMenuTagClickListener(dongguanrightmenu rightMenu, byte ignored) {
		this(rightMenu);
	}

	@Override
	public final void onClick(View tab) {

		if (!HSMLPanel.execute)
			return;

		BrowserController.pageManager.rootPanel.gooutFromRight();

		// Tags that are not Strings are skipped; instanceof already rules out null.
		if (tab.getTag() != null && tab.getTag() instanceof String) {

			String action = (String) tab.getTag();
			
			if (action != null && action.length() > 0 && BrowserController.pageManager.lastPanel != null) {
				HsmlBox tabBox = BrowserController.pageManager.lastPanel.contentView;
				if (tabBox != null && tabBox.getBindedElement() != null) {
					rightMenu.handler.postDelayed(new RightMenuTagClickTask(
							this, tabBox, action), 360);
				}
			}
		}
	}
}
