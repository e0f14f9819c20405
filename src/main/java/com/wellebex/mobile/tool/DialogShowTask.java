/*
 * Defers showing a dialog: each run builds a fresh AlertDialog from the held builder and shows it.
 */
package com.wellebex.mobile.tool;

import android.app.AlertDialog;

final class DialogShowTask implements Runnable
{
	private final AlertDialog.Builder builder;
	
	DialogShowTask( AlertDialog.Builder builder )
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
