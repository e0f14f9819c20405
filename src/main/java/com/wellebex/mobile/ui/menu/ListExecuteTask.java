/*
 * Runnable posted to run an action later: run reads the box's current bound element and calls
 * execute on the scriptExecutor of that element's HtmlDocument with the action name.
 */
package com.wellebex.mobile.ui.menu;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.ui.HsmlBox;

final class ListExecuteTask implements Runnable
{
	ListExecuteTask(ContainChildClickListener owner, HsmlBox box, String acName)
	{
		this.owner      = owner;
		this.box        = box;
		this.actionName = acName;
	}
	
	public final void run()
	{ 
		((HtmlDocument)box.getBindedElement().owner).scriptExecutor.execute(box.getBindedElement(), actionName);
	}

	final ContainChildClickListener owner;
	private final HsmlBox box;
	private final String  actionName;
}
