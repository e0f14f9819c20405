/*
 * When run, shows a toast of the held text, so a caller can post it to a Handler and have it shown
 * on that Handler's thread.
 */
package com.wellebex.mobile.tool;

import android.content.Context;
import android.widget.Toast;

final class ShowTextToastTask implements Runnable
{
	private final Context context;
	
	private final String text;
	
	ShowTextToastTask( Context context, String text )
	{
		super();
		this.context = context;
		this.text = text;
	}

	@Override
	public final void run()
	{
		Toast.makeText( context, text, 2000 ).show();
	}
}
