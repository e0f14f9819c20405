/*
 * Runnable that reapplies the Segment's style and invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

final class SegmentRefresher implements Runnable {
    final Segment segment;

    SegmentRefresher(Segment segment) {
        this.segment = segment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.segment.applyStyle();
        this.segment.invalidate();
    }
}
