/*
 * Runnable that recomputes a Diagram's layout by calling its applyStyle method.
 */
package com.wellebex.mobile.ui;

final class DiagramStyleRunnable implements Runnable {
	final Diagram diagram;
	
	DiagramStyleRunnable(Diagram diagram) {
		this.diagram = diagram;
	}
	
	public final void run() {
		//执行Diagram布局计算
		diagram.applyStyle();
	}
}
