/*
 * Runnable that gives each segment button its unselected background: btnl for the first, btnr for
 * the last, and btnm for those between.
 */
package com.wellebex.mobile.ui;

import com.bank.nanhairuralcommercial.mobile.R;

final class SegmentBackgroundUpdater implements Runnable {
    final Segment segment;

    SegmentBackgroundUpdater(Segment segment) {
        this.segment = segment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        for (int i = 0; i < this.segment.size; i++) {
            // With size 3 this gives btnl, btnm, btnr; a single button fails the first test and
            // gets btnm.
            if (i == 0 && i < this.segment.size - 1) {
                this.segment.button[i].setBackgroundResource(R.drawable.btnl);
            } else if (i != this.segment.size - 1 || i == 0) {
                this.segment.button[i].setBackgroundResource(R.drawable.btnm);
            } else {
                this.segment.button[i].setBackgroundResource(R.drawable.btnr);
            }
        }
    }
}
