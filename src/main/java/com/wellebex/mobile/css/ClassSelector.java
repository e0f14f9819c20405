/*
 * Class selector with a fixed priority of 10; its CSS text is "." followed by the name.
 */
package com.wellebex.mobile.css;

public final class ClassSelector extends BaseSelector
{
	public ClassSelector(String selectorName)
	{
		this.selectorName = selectorName;
		this.priority = 10;
	}

	public final String toCssString()
	{
		return "." + this.selectorName;
	}
}
