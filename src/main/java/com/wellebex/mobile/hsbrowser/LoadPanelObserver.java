/*
 * Observer that, on any notification, posts a SetContentViewTask to the owner's handler, so the
 * content switch runs on that handler's thread and not on the notifier's thread.
 */
package com.wellebex.mobile.hsbrowser;

import java.util.Observable;
import java.util.Observer;

final class LoadPanelObserver implements Observer {
    final BrowserController owner;

    LoadPanelObserver(BrowserController owner) {
        this.owner = owner;
    }

    @Override
    public final void update(Observable observable,
            final Object data) {
        owner.handler.post(new SetContentViewTask(this));
    }
}
