/*
 * Runnable that reapplies the TextArea's style and invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

final class TextAreaRefresher implements Runnable {
    final TextArea textArea;

    TextAreaRefresher(TextArea textArea) {
        this.textArea = textArea;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.textArea.applyStyle();
        this.textArea.invalidate();
    }
}
