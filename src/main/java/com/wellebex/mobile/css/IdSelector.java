/*
 * Id selector with a fixed priority of 100; idValue repeats the name and prints as "#" plus it.
 */
package com.wellebex.mobile.css;

public final class IdSelector extends BaseSelector
{
	public String idValue;

	public IdSelector(String selectorName)
	{
		this.selectorName = selectorName;
		this.idValue = selectorName;
		this.priority = 100;
	}

	public final String toCssString()
	{
		return "#" + this.idValue;
	}
}
