/*
 * When run, stores content as the name of the sliding view's data parameter, refreshes the card
 * adapter, then moves the card list back to its first position.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.DataParamElement;

final class CardReloadTask implements Runnable{
	final HCECardSliding sliding;
	
	private final String content;
	
	CardReloadTask(HCECardSliding sliding,String content){
		this.sliding = sliding;
		this.content = content;
	}
	
	@Override
	public void run() {
		((DataParamElement) sliding.renderHelper.getElement()).getDataParam().name = content;
		HCECardSliding.LOGGER.info("listReloadData---------------2");
		sliding.mMyAdapter.notifyDataSetChanged();
		sliding.cardSliding.setSelection(0);
	}

}
