/*
 * Holds a desk cell's child views and its bound tag: a DeskListStore item, "add", or "finish".
 */
package com.wellebex.mobile.ui;

import android.widget.TextView;

final class DeskListViewHolder {
    final DeskList list;
    public TextView badgeView;
    public TextView deleteView;
    public TextView iconView;
    public Object tag;
    public TextView titleView;

    DeskListViewHolder(DeskList deskList) {
        this.list = deskList;
    }
}
