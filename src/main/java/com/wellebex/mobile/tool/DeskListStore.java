package com.wellebex.mobile.tool;

import java.io.Serializable;

/**
 * One favourite-function entry of the desktop grid; lists of these are kept with Object streams.
 */
public class DeskListStore implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String icon;
	private String value;
	private String event;
	private String badge;
	private Boolean delete;

	public DeskListStore(String id, String icon, String value, String event) {
		this(id, icon, value, event, null, Boolean.FALSE);
	}

	public DeskListStore(String id, String icon, String value, String event, String badge, Boolean delete) {
		this.id = id;
		this.icon = icon;
		this.value = value;
		this.event = event;
		this.badge = badge;
		this.delete = delete;
	}

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}
}
