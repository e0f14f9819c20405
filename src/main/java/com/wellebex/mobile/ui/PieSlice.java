/*
 * One named pie slice holding a value, with start and end indices that stay -1 until they are
 * assigned.
 */
package com.wellebex.mobile.ui;

final class PieSlice {

	final Pie pie;
	int startIndex;
	int endIndex;
	String name;

	PieSlice(final Pie pie) {
		this.pie = pie;
		
		startIndex = -1;
		endIndex = -1;
	}

	PieSlice(final Pie pie, final byte ignored) {
		this(pie);
	}

	double value;
}
