/*
 * Runnable posted by CoverFlow.updateComponent that re-applies the element's style and invalidates
 * the view.
 */
package com.wellebex.mobile.ui.coverflow;

final class CoverFlowRefreshTask implements Runnable {
    final CoverFlow coverFlow;

    CoverFlowRefreshTask(CoverFlow coverFlow) {
        this.coverFlow = coverFlow;
    }

    @Override
    public void run() {
        coverFlow.applyStyle();
        coverFlow.invalidate();
    }
}
