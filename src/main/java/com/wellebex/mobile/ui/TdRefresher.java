/*
 * Runnable that calls applyStyle on the held Td and nothing more.
 */
package com.wellebex.mobile.ui;

final class TdRefresher implements Runnable {
    final Td td;

    TdRefresher(Td td) {
        this.td = td;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.td.applyStyle();
    }
}
