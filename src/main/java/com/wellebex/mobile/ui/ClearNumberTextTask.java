/*
 * Runnable that clears the text shown by the UNumber it holds.
 */
package com.wellebex.mobile.ui;

/**
 * 清空UNumber的显示内容
 */
final class ClearNumberTextTask implements Runnable {
	final UNumber target;
	ClearNumberTextTask(UNumber num) {
		target = num;
	}
	@Override
	public void run() {
		target.setText("");
	}
}
