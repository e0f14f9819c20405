/*
 * Handler bound to the given looper that keeps a reference to its owner and passes every message
 * to the base Handler's default handling.
 */
package com.wellebex.mobile.hsbrowser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainHandler extends Handler {
    final BrowserController owner;

    public MainHandler(BrowserController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
