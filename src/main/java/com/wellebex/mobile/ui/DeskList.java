package com.wellebex.mobile.ui;

import android.content.Context;
import android.os.Handler;

/**
 * Favourite-function grid whose tiles carry their own click, delete and add handling
 * (DeskListAdapter); the tile at dragPosition is kept invisible while it is dragged.
 */
public class DeskList extends GridViewNoExchange {

	int dragPosition = -1;

	public DeskList(Context context, Handler handler) {
		super(context, handler);
		adapter = new DeskListAdapter(this);
	}

	void clearDragView() {
		if (dragPosition != -1) {
			dragPosition = -1;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
