/*
 * Reapplies the VScrollContainer's style, invalidates the container, then its contentView if one
 * is set, so both redraw with the new style.
 */
package com.wellebex.mobile.ui;

/**
 * The Class VScrollContainerRefreshRunner.
 */
final class VScrollContainerRefreshRunner implements Runnable {
	
	final VScrollContainer owner;

	VScrollContainerRefreshRunner(VScrollContainer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.applyStyle();
		owner.invalidate();
		if(owner.contentView != null)
			owner.contentView.invalidate();
	}

}
