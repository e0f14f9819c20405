/*
 * Delayed Runnable that records a position as the cover flow's current selection, so a later tap
 * on that item fires its onclick.
 */
package com.wellebex.mobile.ui.coverflow;

final class SelectPositionTask implements Runnable {
    final ItemSelectedListener listener;
    private final int position;

    SelectPositionTask(ItemSelectedListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        listener.coverFlow.currentSelect = position;
    }
}
