/*
 * Moves focus to a view and, when the view is an EditText, places the cursor after its last
 * character.
 */
package com.wellebex.mobile.dom.script;

import android.text.Selection;
import android.view.View;
import android.widget.EditText;

final class RequestFocusTask implements Runnable {
    /**
     * @param view
     */
    RequestFocusTask(final ScriptExecutor executor,final View view) {
        this.executor = executor;
        this.view = view;
    }

    public void run() {
        view.requestFocus();
        // Focus is also requested through the touch path, so the view can take focus when the
        // device is in touch mode.
        view.requestFocusFromTouch();
        if (view instanceof EditText) {
            final EditText editText = (EditText) view;
            if (editText.getText() != null) {
                // A selection at position length collapses to a caret at the end. For example,
                // text "abc" puts the cursor at 3.
                Selection.setSelection(editText.getText(), editText.getText().length());
            }
        }
    }

    final ScriptExecutor executor;

    private final View view;
}
