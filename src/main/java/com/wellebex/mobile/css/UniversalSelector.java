/*
 * Universal selector with priority 1, printed as "*" followed by its name.
 */
package com.wellebex.mobile.css;

public final class UniversalSelector extends BaseSelector
{
	public UniversalSelector(String selectorName)
	{
		this.selectorName = selectorName;
		this.priority = 1;
	}

	public final String toCssString()
	{
		return "*" + this.selectorName;
	}
}
