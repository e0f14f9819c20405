/*
 * Text watcher that rates the whole text of a MyPasswordInput after each change and sets its
 * strength label.
 */
package com.wellebex.mobile.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellebex.mobile.tool.ResourceText;

final class PasswordStrengthWatcher implements TextWatcher {

	final MyPasswordInput passwordInput;

	 PasswordStrengthWatcher(final MyPasswordInput passwordInput) {
		this.passwordInput = passwordInput;
	}

	public final void afterTextChanged(final Editable editor) {
		
		// The strength check gets mode 0 here and the word comes from
		// MyPasswordInput.getStrengthWord; the before-change and on-change hooks do nothing.
		double d = ResourceText.getPasswordStrength(editor.toString(), 0);
		this.passwordInput.setStrengthString(MyPasswordInput.getStrengthWord(d));
	}

	public final void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
	}

	public final void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
	}
}
