/*
 * Holds an AlertDialog builder and, when run, creates a new dialog from it and shows it.
 */
package com.wellebex.mobile.tool;

import android.app.AlertDialog;

final class DialogShowRunnable implements Runnable
{
	private final AlertDialog.Builder builder;
	
	DialogShowRunnable( AlertDialog.Builder builder )
	{
		super();
		this.builder = builder;
	}

	@Override
	public void run()
	{
		builder.create().show();
	}
}
