/*
 * Advances the content view's scroll x by 1 px. On reaching the measured width, it jumps to minus
 * the smaller of the real and measured widths: measured 300 and real 200 gives -200.
 */
package com.wellebex.mobile.tool;

final class ScrollStep implements Runnable {
	final ScrollRunnable owner;

	ScrollStep(ScrollRunnable scrollrunnable) {
		owner = scrollrunnable;
	}

	@Override
	public final void run() {
		owner.scrollContainer.getContentView().scrollBy(1, 0);

		int curX = owner.scrollContainer.getContentView().getScrollX();
		int maxX = owner.scrollContainer.getContentView().getMeasuredWidth();
		if (curX >= maxX) {
			if (owner.scrollContainer.getRealWidth() < maxX)
				owner.scrollContainer.getContentView().scrollTo(
						-owner.scrollContainer.getRealWidth(), 0);
			else
				owner.scrollContainer.getContentView().scrollTo(-maxX, 0);
		}
	}
}
