/*
 * Selector for a class plus pseudo-class, priority 10, printed as ".name:pseudo".
 */
package com.wellebex.mobile.css;

public final class PseudoClassSelector extends SimpleSelector
{
	public String pseudoClass;

	public PseudoClassSelector(String selectorName, String pseudoClass)
	{
		this.selectorName = selectorName;
		this.pseudoClass = pseudoClass;
		this.priority = 10;
	}

	@Override
	public final String toCssString()
	{
		return "." + this.selectorName + ":" + this.pseudoClass;
	}
}
