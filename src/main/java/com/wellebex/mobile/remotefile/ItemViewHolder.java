package com.wellebex.mobile.remotefile;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * for the "view holder" pattern to improve ListView's performance.
 * 
 */
final class ItemViewHolder {
	/**
	 * Cached on the row's tag so recycled rows skip findViewById.
	 */
	final DirectoryAdapter adapter;
	TextView nameView;
	ImageView leftIcon;
	ImageView arrowIcon;

	ItemViewHolder(DirectoryAdapter adapter) {
		this.adapter = adapter;
	}
}
