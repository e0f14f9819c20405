/*
 * Click handler for the password's on-screen keyboard: tagged keys delete or close the panel, and
 * untagged buttons type their label at the cursor.
 */
package com.wellebex.mobile.ui;

import android.text.Editable;
import android.view.View;
import android.widget.Button;

final class KeyboardClickListener implements View.OnClickListener {
	final Password password;

	KeyboardClickListener(final Password password) {
		this.password = password;
	}

	public final void onClick(final View view) {
		
		Object tag = view.getTag();
		if (tag != null) {
			if ("delete".equals(tag)) {
				Editable editor = password.getEditableText();
				
				// Only the one character before the selection start is removed, even when a range
				// is selected; at position 0 nothing happens.
				int selectionStart = password.getSelectionStart();
				if (selectionStart > 0) {
					editor.replace(selectionStart - 1, selectionStart, "");
				}
			} else {
				if ("finish".equals(tag)) this.password.onCloseKeyBoardPanel();
			}
		} else if (view instanceof Button) {
			String buttonText = ((Button) view).getText().toString();
			int start = password.getSelectionStart();
			int end = password.getSelectionEnd();
			Editable editor = password.getEditableText();
			// A selection is replaced by the label, and a cursor outside the text appends it.
			// Otherwise the label is inserted at the cursor, so "12" with the cursor at 1 and key
			// "5" gives "152".
			if (end > start) {
				editor.replace(start, end, buttonText);
			} else if (start < 0 || start >= editor.length()) {
				editor.append(buttonText);
			} else {
				editor.insert(start, buttonText);
			}
		}
	}
}
