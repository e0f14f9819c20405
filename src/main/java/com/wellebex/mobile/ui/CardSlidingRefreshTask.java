/*
 * Runnable that signals the card slider's adapter to rebind its items from current data.
 */
package com.wellebex.mobile.ui;

final class CardSlidingRefreshTask implements Runnable{
	final HCECardSliding sliding;
	
	CardSlidingRefreshTask(HCECardSliding sliding){
		this.sliding = sliding;
	}
	
	@Override
	public void run() {
		sliding.mMyAdapter.notifyDataSetChanged();
		
	}

}
