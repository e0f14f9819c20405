/*
 * Transformation that shows a password as bullets by wrapping its text in a MaskedCharSequence.
 */
package com.wellebex.mobile.ui;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class PasswordTransformationMethod2 implements TransformationMethod {
	final MyPasswordInput passwordInput;
	/**
	 * Each masked sequence reads this on every charAt, so changing it changes every existing
	 * masked view; it starts as a bullet.
	 */
	char maskChar;

	public PasswordTransformationMethod2(final MyPasswordInput passwordInput) {
		this.passwordInput = passwordInput;
		this.maskChar = '•';
	}

	public final CharSequence getTransformation(final CharSequence source, final View view) {
		
		return new MaskedCharSequence(this, source);
	}

	/**
	 * Focus changes leave the display as it is.
	 */
	public final void onFocusChanged(final View view, final CharSequence sourceText, final boolean focused,
			final int direction, final Rect previouslyFocusedRect) {
	}
}
