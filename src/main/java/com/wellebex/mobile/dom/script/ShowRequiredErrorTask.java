/*
 * Runnable that passes one element to the executor's showRequiredErrInfo, so that call can run on
 * whichever thread runs the task.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Element2;

final class ShowRequiredErrorTask implements Runnable {

	final ScriptExecutor executor;
	private final Element2 element;
	
	ShowRequiredErrorTask(ScriptExecutor scriptExecutor, Element2 ele)
	{
		executor  = scriptExecutor;
		element = ele;
	}
	
	public final void run() {

		executor.showRequiredErrInfo(element);
		
	}

}
