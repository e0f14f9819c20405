/*
 * A Runnable that reapplies the DeskList's style, then invalidates it to redraw.
 */
package com.wellebex.mobile.ui;

final class DeskListRefreshTask implements Runnable {
    final DeskList deskList;

    DeskListRefreshTask(DeskList list) {
        this.deskList = list;
    }

    public final void run() {
        this.deskList.applyStyle();
        this.deskList.invalidate();
    }
}
