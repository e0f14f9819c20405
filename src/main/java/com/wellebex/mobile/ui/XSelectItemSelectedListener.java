/*
 * Keeps the cascade in step when the spinner at one level changes. The next level is refilled from
 * the chosen node's children and reset to its first item, and each level beyond takes the children
 * of the first node above it. Names and values are cleared and refilled in place because the
 * adapters hold these same lists.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.DomNode;

/**
 * The Class XSelectItemSelectedListener.
 */
final class XSelectItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final XSelectDialog owner;

	private final int level;

	XSelectItemSelectedListener(XSelectDialog owner, int level) {
		this.owner = owner;
		this.level = level;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View v, int pos, long id) {
		// The last level has nothing below it to refill.
		if (level == owner.depth - 1)
			return;
		owner.levelNodes[level + 1] = ((DomNode) owner.levelNodes[level].get(pos))
				.getFirstChild();
		if (owner.levelNames[level + 1].size() > 0)
			owner.levelNames[level + 1].clear();
		if (owner.levelValues[level + 1].size() > 0)
			owner.levelValues[level + 1].clear();
		for (int i = 0; i < owner.levelNodes[level + 1].size(); i++) {
			owner.levelNames[level + 1]
					.add(((DomNode) owner.levelNodes[level + 1].get(i))
							.getName());
			owner.levelValues[level + 1]
					.add(((DomNode) owner.levelNodes[level + 1].get(i))
							.getValue());
		}
		owner.levelAdapters[level + 1].notifyDataSetChanged();
		if (owner.levelNames[level + 1].size() > 0)
			owner.levelSpinners[level + 1].setSelection(0);
		// For example, with depth 4 and level 0 changed, level 1 takes the chosen node's children,
		// level 2 the children of level 1's first node, and level 3 those of level 2's first node.
		for (int j = level + 2; j < owner.depth; j++) {
			if (owner.levelNames[j].size() > 0)
				owner.levelNames[j].clear();
			if (owner.levelValues[j].size() > 0)
				owner.levelValues[j].clear();
			if (owner.levelNodes[j - 1].size() > 0) {
				owner.levelNodes[j] = ((DomNode) owner.levelNodes[j - 1]
						.get(0)).getFirstChild();
				for (int k = 0; k < owner.levelNodes[j].size(); k++) {
					owner.levelNames[j]
							.add(((DomNode) owner.levelNodes[j].get(k))
									.getName());
					owner.levelValues[j]
							.add(((DomNode) owner.levelNodes[j].get(k))
									.getValue());
				}
				owner.levelAdapters[j].notifyDataSetChanged();
				if (owner.levelNames[j].size() > 0)
					owner.levelSpinners[j].setSelection(0);
			} else {
				// An empty level above makes this level share that same empty list, so its names
				// and values stay empty.
				owner.levelNodes[j] = owner.levelNodes[j - 1];
				owner.levelAdapters[j].notifyDataSetChanged();
			}

		}

	}

	@Override
	public final void onNothingSelected(AdapterView arg0) {
	}

}
