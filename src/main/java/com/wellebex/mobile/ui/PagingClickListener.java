/*
 * Click handler that selects the gallery item whose Integer index is stored in the clicked view's
 * tag; views without a tag are ignored.
 */
package com.wellebex.mobile.ui;

import android.view.View;

final class PagingClickListener implements View.OnClickListener {
	final Paging paging;

	 PagingClickListener(final Paging paging) {
		this.paging = paging;
	}

	PagingClickListener(final Paging paging, final byte ignored) {
		this(paging);
	}

	public final void onClick(final View view) {
		
		Object tag = view.getTag();
		if (tag != null) {
			this.paging.paging.setSelection(((Integer) tag).intValue());
		}
	}
}
