/*
 * Runnable that calls applyStyle on the held Tr and nothing more.
 */
package com.wellebex.mobile.ui;

final class TrRefresher implements Runnable {
    final Tr tr;

    TrRefresher(Tr tr) {
        this.tr = tr;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.tr.applyStyle();
    }
}
