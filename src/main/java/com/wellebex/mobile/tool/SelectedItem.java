package com.wellebex.mobile.tool;

/**
 * One function of the side menu's favourite list (funcList.hsml); deletable is on while the list is edited.
 */
public class SelectedItem {
	public String id;
	public String icon;
	public String title;
	public String actionName;
	public boolean deletable = false;

	public SelectedItem(String id, String icon, String title, String actionName) {
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.actionName = actionName;
	}

	public String getMenuid() {
		return id;
	}

	public String getText() {
		return title;
	}

	public String getImg() {
		return icon;
	}

	public String getOnclik() {
		return actionName;
	}
}
