/*
 * Runnable that keeps a page and a menu index and, when run, passes both to the panel's
 * createMenu.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.HtmlDocument;

final class MenuCreateTask implements Runnable{
	final HSMLPanel panel;
	
	private final HtmlDocument page;
	private final int menuIndex;
	
	MenuCreateTask(HSMLPanel panel,HtmlDocument page,int menuIndex){
		this.panel = panel;
		this.page = page;
		this.menuIndex = menuIndex;
	}
	
	@Override
	public void run() {
		this.panel.createMenu(page, menuIndex);
	}

}
