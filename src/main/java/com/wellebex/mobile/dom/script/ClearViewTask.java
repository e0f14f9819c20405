/*
 * Runnable that empties an element's view when that view is a container, and scrolls a vertical
 * scroll container back to 0,0 so it keeps no old offset; views of any other type are left alone.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.ui.ContainerComponent;
import com.wellebex.mobile.ui.VScrollContainer;

final class ClearViewTask implements Runnable {

	final ScriptExecutor executor;
	private final Element2 element;
	
	ClearViewTask(ScriptExecutor scriptExecutor,Element2 div)
	{
		executor = scriptExecutor;
		element = div;
	}
	
	public final void run() {

		if(element.getView() instanceof ContainerComponent)
		{
			ContainerComponent container = (ContainerComponent) element.getView();
			
			container.removeAllComponent();
			
			if(container instanceof VScrollContainer)
			{
				((VScrollContainer)container).scrollTo(0, 0);
			}
			
		}
		
	}

}
