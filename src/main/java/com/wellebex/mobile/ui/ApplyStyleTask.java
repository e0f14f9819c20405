/*
 * Runnable that re-reads the view's CSS through applyStyle and then invalidates it so it redraws.
 */
package com.wellebex.mobile.ui;

final class ApplyStyleTask implements Runnable {
    final CardSelectVertical view;

    ApplyStyleTask(CardSelectVertical view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.applyStyle();
        view.invalidate();
    }
}
