/*
 * Runnable wrapper that calls downloadResources on the held CardSelect, on whatever thread or
 * handler runs it.
 */
package com.wellebex.mobile.ui;

final class CardSelectDownloader implements Runnable {
    final CardSelect cardSelect;

    CardSelectDownloader(CardSelect cardSelect) {
        this.cardSelect = cardSelect;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.cardSelect.downloadResources();
    }
}
