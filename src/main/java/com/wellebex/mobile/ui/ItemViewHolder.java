/*
 * Caches a row's text and image views in the row's tag so that LoginItemAdapter.getView can reuse
 * the row without finding them again.
 */
package com.wellebex.mobile.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    final LoginItemAdapter adapter;
    TextView  text;  // 项文字
    ImageView image; // 项图标

    ItemViewHolder(LoginItemAdapter adapter) {
        this.adapter = adapter;
    }
}
