/*
 * A long press enters edit mode and redraws the grid, but only when not already editing and at
 * least one chosen item exists. It always returns true, consuming the press.
 */
package com.wellebex.mobile.ui;

import android.view.View;

final class DeskListLongClickListener implements View.OnLongClickListener {
    final DeskList deskList;

    DeskListLongClickListener(DeskList list) {
        this.deskList = list;
    }

    public final boolean onLongClick(View v) {
        if (!this.deskList.delstate && this.deskList.selectFunction.size() > 0) {
            this.deskList.delstate = true;
            if (this.deskList.adapter != null) {
                this.deskList.adapter.notifyDataSetChanged();
            }
        }
        return true;
    }
}
