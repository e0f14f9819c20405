/*
 * Runnable that empties the input's text when run.
 */
package com.wellebex.mobile.ui;

final class InputClearTask implements Runnable{
	final Input input;
	
	InputClearTask(Input input){
		this.input = input;
	}

	@Override
	public void run() {
		this.input.setText("");
	}
}
