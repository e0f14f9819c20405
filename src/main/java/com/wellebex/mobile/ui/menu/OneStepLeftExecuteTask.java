/*
 * Posted after the root panel slides out left; run passes the box's bound element, read at run
 * time, and the action name to the scriptExecutor of that element's HtmlDocument.
 */
package com.wellebex.mobile.ui.menu;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.ui.HsmlBox;

final class OneStepLeftExecuteTask implements Runnable
{
	OneStepLeftExecuteTask(OneStepItemClickListener owner, HsmlBox box, String acName)
	{
		this.owner      = owner;
		this.box        = box;
		this.actionName = acName;
	}
	
	public final void run()
	{
		((HtmlDocument)box.getBindedElement().owner).scriptExecutor.execute(box.getBindedElement(), actionName);
	}

	final OneStepItemClickListener owner;
	private final HsmlBox box;
	private final String  actionName;
}
