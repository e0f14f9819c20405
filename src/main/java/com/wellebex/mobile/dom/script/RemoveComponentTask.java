/*
 * Runnable that detaches a child element's view from its owner element's container view; nothing
 * happens when the owner's view is not a container.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.ui.ContainerComponent;
import com.wellebex.mobile.ui.UiComponent;

final class RemoveComponentTask implements Runnable {

	private final Element2 childElement;
	final ScriptExecutor executor;
	private final Element2 ownerElement;
	
	
	/**
	 * The second argument becomes the owner and the third the child, whatever the parameter names
	 * suggest.
	 */
	RemoveComponentTask(final ScriptExecutor scriptExecutor, Element2 element2, Element2 owner)
	{
		executor = scriptExecutor;
		ownerElement = element2;
		childElement = owner;
	}
	public final void run() {

		if(ownerElement.getView() instanceof ContainerComponent)
		{
			((ContainerComponent)ownerElement.getView()).removeComponent((UiComponent)childElement.getView());
		}
	}

	

}
