/*
 * Runnable that reapplies the CBox style and invalidates it, and also invalidates contentView when
 * one is set, so both redraw.
 */
package com.wellebex.mobile.ui;

final class CBoxRefresher implements Runnable {
    final CBox box;

    CBoxRefresher(CBox box) {
        this.box = box;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.box.applyStyle();
        this.box.invalidate();

        // 如果存在内容视图，也一并刷新
        if (this.box.contentView != null) {
            this.box.contentView.invalidate();
        }
    }
}
