/*
 * Defers initialising an element's document view on an HSMLPanel until run, using the fixed id
 * 9999.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.ui.HSMLPanel;

final class DefaultDocumentViewInitializer implements Runnable {
    private final HSMLPanel panel;
    private final Element2 view;

    final NodeReplaceCallback owner;
    
    DefaultDocumentViewInitializer(NodeReplaceCallback host,HSMLPanel panel, Element2 view){
    	this.owner = host;
        this.panel = panel;
        this.view = view;
    }
    
    @Override
    public final void run() {
        // Passes the constant 9999 where DocumentViewInitializer passes the id it was built with.
        panel.initDocumentView(view, 9999);
    }
}
