/*
 * Holds a row's label TextView; PathListAdapter.getView stores it as the row's tag for reuse on
 * recycled rows.
 */
package com.wellebex.mobile.remotefile;

import android.widget.TextView;

final class ViewHolder {
    TextView label;

    final PathListAdapter adapter;

    private ViewHolder(PathListAdapter adapter) {
        this.adapter = adapter;
    }

    ViewHolder(PathListAdapter adapter, byte unused) {
        this(adapter);
    }
}
