/*
 * Runnable that calls applyStyle on the Text, without invalidating it.
 */
package com.wellebex.mobile.ui;

final class TextRefresher implements Runnable {
    final Text text;

    TextRefresher(Text text) {
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.text.applyStyle();
    }
}
