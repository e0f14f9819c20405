/*
 * Item click handler that passes the clicked position to the login adapter's
 * notifyDataSetChanged(int) overload; the parent, view and id are ignored.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

final class QuickLoginItemClickListener implements AdapterView.OnItemClickListener {
	final QuickLogin login;
	private final LoginItemAdapter adapter;

	 QuickLoginItemClickListener(final QuickLogin login, final LoginItemAdapter adapter) {
		this.login = login;
		this.adapter = adapter;
	}

	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		
		this.adapter.notifyDataSetChanged(position);
	}
}
