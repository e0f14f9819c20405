/*
 * Runnable that empties the TextArea by setting its text to an empty string.
 */
package com.wellebex.mobile.ui;

final class TextAreaClearer implements Runnable {
    final TextArea textArea;

    TextAreaClearer(TextArea textArea) {
        this.textArea = textArea;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.textArea.setText("");
    }
}
