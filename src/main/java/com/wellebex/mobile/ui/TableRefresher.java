/*
 * Runnable that calls applyStyle on the Table, without an invalidate call.
 */
package com.wellebex.mobile.ui;

final class TableRefresher implements Runnable {
    final Table table;

    TableRefresher(Table table) {
        this.table = table;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.table.applyStyle();
    }
}
