/*
 * Runnable that sets the page manager's root panel as the browser's content, stops the owner's
 * load observer from receiving further load-panel notifications, and then reports the load panel
 * as ready.
 */
package com.wellebex.mobile.hsbrowser;

final class SetContentViewTask implements Runnable {
    final LoadPanelObserver observer;

    SetContentViewTask(LoadPanelObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        BrowserController.browser.setContentView(BrowserController.pageManager
                .getRootPanel());
        // Removing the observer here makes the switch happen once, even if the observable notifies
        // again.
        BrowserController.pageManager.getLoadPanelObservable()
                .deleteObserver(observer.owner.loadObserver);
        BrowserController.onLoadPanelReady(observer.owner);
    }
}
