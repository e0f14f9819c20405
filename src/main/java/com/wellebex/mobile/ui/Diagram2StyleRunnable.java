/*
 * Runnable that recomputes a Diagram2's layout by calling its applyStyle method.
 */
package com.wellebex.mobile.ui;

final class Diagram2StyleRunnable implements Runnable {
	final Diagram2 diagram;
	
	Diagram2StyleRunnable(Diagram2 diagram) {
		this.diagram = diagram;
	}
	
	public final void run() {
		//执行Diagram布局计算
		diagram.applyStyle();
	}
}
