/*
 * Runnable that tells the card slider's adapter its data changed, so the list redraws.
 */
package com.wellebex.mobile.ui;

final class CardSlidingNotifyTask implements Runnable{
	final HCECardSliding sliding;
	
	CardSlidingNotifyTask(HCECardSliding sliding){
		this.sliding = sliding;
	}
	
	@Override
	public void run() {
		sliding.mMyAdapter.notifyDataSetChanged();
	}
}
