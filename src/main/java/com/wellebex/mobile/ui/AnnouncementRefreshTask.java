/*
 * Runnable that reapplies the announcement's style each time it is run.
 */
package com.wellebex.mobile.ui;

final class AnnouncementRefreshTask implements Runnable{
	final Announcement announcement;
	
	AnnouncementRefreshTask(Announcement announcement){
		this.announcement = announcement;
	}

	@Override
	public void run() {
		this.announcement.applyStyle();
	}
}
