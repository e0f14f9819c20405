/*
 * Tracks the settled cover-flow item: each selection posts a SelectPositionTask 300 ms later, and
 * losing the selection resets currentSelect to -1 at once.
 */
package com.wellebex.mobile.ui.coverflow;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CoverFlow coverFlow;

    ItemSelectedListener(CoverFlow coverFlow) {
        this.coverFlow = coverFlow;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               final int position, long id) {
        coverFlow.handler.postDelayed(new SelectPositionTask(this, position), 300);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        coverFlow.currentSelect = -1;
    }
}
