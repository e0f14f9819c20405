/*
 * Runnable that calls the adapter's no-argument notifyDataSetChanged when run, so the list rebinds
 * its items while the selected index, the element's value and the arrows stay as they are.
 */
package com.wellebex.mobile.ui;

final class AdapterNotifier implements Runnable {
    final QuickLogin login;
    private final LoginItemAdapter adapter;

    AdapterNotifier(QuickLogin quickLogin, LoginItemAdapter adapter) {
        this.login   = quickLogin;
        this.adapter = adapter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}
