/*
 * Selector with a pseudo-class whose priority is the sum of per-token weights over its
 * space-separated tokens.
 */
package com.wellebex.mobile.css;

import com.wellebex.mobile.tool.ResourceText;

public final class ElementClassSelector extends SimpleSelector
{
	public String pseudoClass;

	public ElementClassSelector(String selectorName, String pseudoClass)
	{
		this.selectorName = selectorName;
		this.pseudoClass = pseudoClass;
		String[] tokens = ResourceText.splitWorker(this.selectorName, ' ',
				false);
		// Sum the specificity of every token in the selector
		for (int index = 0; index < tokens.length; index++)
		{
			// Only the first matching rule counts per token. ".a.b" adds 10, "div.a" adds 11, "#x"
			// adds 100 and "div" adds 1. "#a.b" adds 11 because the dot test comes first.
			if (tokens[index].startsWith("."))
			{
				this.priority += 10;
			}
			else if (tokens[index].indexOf(".") != -1)
			{
				this.priority += 11;
			}
			else if (tokens[index].startsWith("#"))
			{
				this.priority += 100;
			}
			else
			{
				this.priority += 1;
			}
		}
	}
}
