/*
 * When run, shows a toast built from a string resource id, so a caller can post it to a Handler
 * and have it shown on that Handler's thread.
 */
package com.wellebex.mobile.tool;

import android.content.Context;
import android.widget.Toast;

final class ShowResIdToastTask implements Runnable
{
	private final Context context;
	
	private final int resId;
	
	ShowResIdToastTask( Context context, int resId )
	{
		super();
		this.context = context;
		this.resId = resId;
	}

	@Override
	public final void run()
	{
		Toast.makeText( context, resId, 2000 ).show();
	}
}
