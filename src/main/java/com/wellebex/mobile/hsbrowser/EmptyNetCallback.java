/*
 * Network listener that ignores progress, data, errors and onAfData payloads, so a request can be
 * issued and its response discarded.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.net.NetListener;

final class EmptyNetCallback implements NetListener {
    final RendererContext browser;

    EmptyNetCallback(RendererContext browser) {
        this.browser = browser;
    }

    @Override
    public final void onProgress(int size) {
    }

    @Override
    public final void onData(byte[] data) {
    }

    @Override
    public final void onError(Object error) {
    }

    @Override
    public final void onAfData(byte[] data) {
    }
}
