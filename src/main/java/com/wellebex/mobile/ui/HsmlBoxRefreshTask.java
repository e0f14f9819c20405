/*
 * Reapplies the box's style, then invalidates it so the change is drawn.
 */
package com.wellebex.mobile.ui;

final class HsmlBoxRefreshTask implements Runnable{
	final HsmlBox box;
	
	HsmlBoxRefreshTask(HsmlBox box){
		this.box = box;
	}

	@Override
	public void run() {
		this.box.applyStyle();
		this.box.invalidate();
	}
}
