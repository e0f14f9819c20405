/*
 * Turns a result callback into script calls: args[1] holds the script run on success and args[2]
 * the script run on failure. Both paths hide the wait indicator first.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.hce.ResultCallback;

final class ScriptResultCallback implements ResultCallback {

	private final Object[] args;
	final ScriptExecutor executor;
	
	ScriptResultCallback(final ScriptExecutor scriptExecutor, final Object[] params)
	{
		executor = scriptExecutor;
		args = params;
	}
	
	public final void onFail(String errorInfo) {
		
		executor.rendererContext.hideWait();
		
		// The error text is saved under the name errorMesscage before the failure script runs.
		executor.SaveValue(new String[]{"errorMesscage",errorInfo,"false"});
		
		try
		{
			executor.parseFunction(new String[]{(String)args[2]});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	public final void onSuccess() {
		
		executor.rendererContext.hideWait();
		try
		{
			executor.parseFunction(new String[]{(String)args[1]});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
