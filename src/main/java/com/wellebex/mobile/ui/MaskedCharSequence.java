/*
 * Read-only view of a password that keeps the real length but returns the mask character at every
 * index.
 */
package com.wellebex.mobile.ui;

final class MaskedCharSequence implements CharSequence {
	private final CharSequence sequence;
	final PasswordTransformationMethod2 transformation;

	public MaskedCharSequence(final PasswordTransformationMethod2 transformation, final CharSequence sequence) {
		this.transformation = transformation;
		this.sequence = sequence;
	}

	public final char charAt(final int index) {
		
		// The mask is read from the transformation on each call, so a changed maskChar shows at
		// once; for "abc", length is 3 and every charAt gives the mask.
		return this.transformation.maskChar;
	}

	public final int length() {
		
		return this.sequence.length();
	}

	public final CharSequence subSequence(final int start, final int end) {
		
		// Sub-ranges are wrapped again so they stay masked.
		return new MaskedCharSequence(transformation, this.sequence
				.subSequence(start, end));
	}
}
