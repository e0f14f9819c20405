/*
 * Item click handler that looks up the click script for the clicked position and, when it is
 * non-empty, runs it against the paging element.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.HtmlDocument;

final class PagingItemClickListener implements AdapterView.OnItemClickListener {
	final Paging paging;

	 PagingItemClickListener(final Paging paging) {
		this.paging = paging;
	}

	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		
		// imageEvent must hold an ImageEvent for every position the gallery shows.
		String clickUrl = ((ImageEvent) this.paging.imageEvent.get(position)).clickUrl;
		if (clickUrl != null && clickUrl.length() > 0) {
			((HtmlDocument) this.paging.element.owner).scriptExecutor.execute(
					this.paging.element, clickUrl);
		}
	}
}
