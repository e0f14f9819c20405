/*
 * Parses text such as "50%" or "12" into an integer value and a unit: percentage or pixel.
 */
package com.wellebex.mobile.render;

/**
 * 长度，px，or，百分比.
 * 
 */

public final class Length {
	static final int UNIT_TYPE_PIXEL = 1;

	static final int UNIT_TYPE_PERCENTAGE = 2;

	public int value;

	public final int unit;

	public Length(String value) {
		String valueToParse = value.trim();
		int unitIndex = valueToParse.length() - 1;
		int unit;
		// A trailing % selects percentage, so " 50 % " gives value 50 with unit 2. Any other text
		// is parsed as pixels, so "12px" throws NumberFormatException, and an empty string throws
		// on charAt(-1).
		if (valueToParse.charAt(unitIndex) == '%') {
			unit = UNIT_TYPE_PERCENTAGE;
			valueToParse = valueToParse.substring(0, unitIndex).trim();
		} else
			unit = UNIT_TYPE_PIXEL;
		this.value = Integer.parseInt(valueToParse);
		this.unit = unit;
	}
}
