/*
 * Text watcher that recomputes the password's strength after every edit and shows the matching
 * word.
 */
package com.wellebex.mobile.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellebex.mobile.tool.ResourceText;

final class PasswordStrengthTextWatcher implements TextWatcher {

	final Password password;

	 PasswordStrengthTextWatcher(final Password password) {
		this.password = password;
	}

	public final void afterTextChanged(final Editable editor) {
		
		String text = editor.toString();
		// Mode 1 is passed to the strength check and the word comes from Input, whereas the
		// watcher for MyPasswordInput passes 0.
		double strength = ResourceText.getPasswordStrength(text, 1);
		password.setStrengthString(Input.getStrengthWord(strength));
	}

	public final void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {

	}

	public final void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
	}
}
