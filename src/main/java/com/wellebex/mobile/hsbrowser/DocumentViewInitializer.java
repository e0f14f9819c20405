/*
 * Holds a panel, an element and an id so that initDocumentView can run later, for example when
 * posted to a handler.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.ui.HSMLPanel;

final class DocumentViewInitializer implements Runnable {
    private final HSMLPanel panel;
    private final Element2 view;
    private final int id;

    final NodeReplaceCallback owner;
    
    
    DocumentViewInitializer(NodeReplaceCallback host, HSMLPanel panel, Element2 view, int id){
    	this.owner = host;
        this.panel = panel;
        this.view = view;
        this.id = id;
    }

    @Override
    public final void run() {
        // Makes the same call as DefaultDocumentViewInitializer, but with the id supplied at
        // construction.
        panel.initDocumentView(view, id);
    }
}
