/*
 * Reapplies the input's style and invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

final class InputRefreshTask implements Runnable{
	final Input input;
	
	InputRefreshTask(Input input){
		this.input = input;
	}

	@Override
	public void run() {
		this.input.applyStyle();
		this.input.invalidate();
	}
}
