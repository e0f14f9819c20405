/*
 * Runnable that asks a card-sliding view to reload its list data for one key, using the executor's
 * renderer context.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.ui.HCECardSliding;

final class ListReloadTask implements Runnable {

	final ScriptExecutor executor;
	private final String reloadKey;
	private final HCECardSliding sliding;
	
	ListReloadTask(ScriptExecutor scriptExecutor,HCECardSliding view,final String key)
	{
		executor = scriptExecutor;
		sliding = view;
		reloadKey = key;
	}
	
	public final void run() {

		// Exceptions are printed and swallowed, so the task never throws on the thread that runs
		// it.
		try
		{
			sliding.listReloadData(executor.rendererContext,reloadKey);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
