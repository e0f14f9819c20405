/*
 * Removes an element's view from a container when run, so a caller can post the removal to a
 * handler's thread.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.ui.ContainerComponent;
import com.wellebex.mobile.ui.UiComponent;

final class ComponentRemover implements Runnable {
    private final Element2 view;
    private final ContainerComponent panel;

    final NodeReplaceCallback owner;
    
    ComponentRemover(NodeReplaceCallback host, ContainerComponent panel, Element2 view) {
    	this.owner = host;
        this.panel = panel;
        this.view = view;
    }

    @Override
    public final void run() {
        // The element's view must be a UiComponent; any other type fails the cast.
        this.panel.removeComponent((UiComponent)view.getView());
    }
}
