/*
 * Shows a parsed HtmlDocument as a full-screen popup. It runs where it is posted, builds a new
 * dialog and panel on the page manager, loads and caches the document, records the panel as
 * lastPanel, then hides the wait indicator and shows the dialog.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.ui.FullScreenDialog;
import com.wellebex.mobile.ui.HSMLPanel;

final class HsmlPageLoader implements Runnable {
    private final HtmlDocument document;

    final HsmlResponseHandler handler;
    
    HsmlPageLoader(HsmlResponseHandler handler,HtmlDocument document){
    	this.handler = handler;
        this.document = document;
    }

    @Override
    public final void run() {
    	
    			// Each run replaces popDialog and popPanel; the previous ones are not dismissed
    			// here.
    			handler.pageManager.popDialog = new FullScreenDialog(handler.pageManager.context);
    			handler.pageManager.popPanel = new HSMLPanel(handler.pageManager.context, handler.pageManager.handler);
    			handler.pageManager.popPanel.load(document);
    			handler.pageManager.popPanel.saveCache(document);
    			handler.pageManager.lastPanel = handler.pageManager.popPanel;
    			handler.pageManager.popDialog.setContentView(handler.pageManager.popPanel);
    			// The wait indicator is hidden only after the content is set, just before the
    			// dialog is shown.
    			handler.pageManager.hideWaitOutThread();
    			handler.pageManager.popDialog.show();
    		
    }
}
