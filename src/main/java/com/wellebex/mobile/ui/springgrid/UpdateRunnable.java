/*
 * Posted by updateComponent so that restyling and then redrawing run on the handler's thread.
 */
package com.wellebex.mobile.ui.springgrid;

final class UpdateRunnable implements Runnable
{
	final SpringGrid grid;

	UpdateRunnable(SpringGrid springGrid)
	{
		grid = springGrid;
	}

	public final void run()
	{
		grid.applyStyle();
		grid.invalidate();
	}
}
