/*
 * Sorts selectors by ascending priority, so the most specific ones come last.
 */
package com.wellebex.mobile.css;

import java.util.Comparator;

final class SpecificityComparator implements Comparator<BaseSelector>
{
	@Override
	public final int compare(BaseSelector first, BaseSelector second)
	{
		return first.priority - second.priority;
	}
}
