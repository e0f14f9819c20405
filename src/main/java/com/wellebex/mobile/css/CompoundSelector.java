/*
 * Parses a space-separated selector from its last token backwards. For each token it fills one
 * slot of classTokens and tokenWeights and raises priority: 100 for "#", 10 for ".", 1 for "*".
 */
package com.wellebex.mobile.css;

import com.wellebex.mobile.tool.ResourceText;

public final class CompoundSelector extends BaseSelector
{
	public CompoundSelector(String selectorName)
	{
		this.selectorName = selectorName;
		String[] tokens = ResourceText
				.splitWorker(selectorName, ' ', false);
		int index = tokens.length - 1;
		int tokenIndex = 0;
		// Walk the tokens from the last one backwards
		for (; (index >= 0) && (tokenIndex < this.classTokens.length); tokenIndex++)
		{
			// Example: ".a #b" gives slot 0 = "b" with weight 1, slot 1 = "a" with weight 0, and
			// adds 110 to priority. A token with no prefix still uses up a slot but leaves it
			// unset.
			if (tokens[index].startsWith("."))
			{
				this.priority += 10;
				this.classTokens[tokenIndex] = tokens[index].substring(1);
				this.tokenWeights[tokenIndex] = 0;
			}
			else if (tokens[index].startsWith("*"))
			{
				this.priority += 1;
				this.classTokens[tokenIndex] = tokens[index].substring(1);
				this.tokenWeights[tokenIndex] = 2;
			}
			else if (tokens[index].startsWith("#"))
			{
				this.priority += 100;
				this.classTokens[tokenIndex] = tokens[index].substring(1);
				this.tokenWeights[tokenIndex] = 1;
			}
			index--;
		}
	}
}
