/*
 * Runnable whose only step is notifying the card slider's adapter that its data set changed.
 */
package com.wellebex.mobile.ui;

final class CardSlidingUpdateTask implements Runnable{
	final HCECardSliding sliding;
	
	CardSlidingUpdateTask(HCECardSliding sliding){
		this.sliding = sliding;
	}
	
	@Override
	public void run() {
		sliding.mMyAdapter.notifyDataSetChanged();
	}
	
}
