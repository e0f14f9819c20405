package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.tool.NetworkUtil;

final class OuterIpTask implements Runnable {

	final ScriptExecutor executor;
	
	OuterIpTask(final ScriptExecutor scriptExecutor)
	{
		executor = scriptExecutor;
	}
	
	/**
	 * Replaces any earlier value of executor.ip with the newly fetched one.
	 */
	public final void run() {

		executor.ip = NetworkUtil.GetOuterNetIp();
		
	}

}
