/*
 * Selection handler that refreshes the count, highlights the matching bottom-bar indicator, runs
 * the selection script and then records the position.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.HtmlDocument;

final class PagingItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final Paging paging;

	 PagingItemSelectedListener(final Paging paging) {
		this.paging = paging;
	}

	public final void onItemSelected(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		
		paging.setCount();
		if (paging.bottomBar != null) {
			for (int i = 0; i < paging.imageResources.size(); i++) {
				// Indicators are found by their Integer tag. The selected one gets the black
				// shape, the others get grey, and indices with no tagged view are skipped.
				View child = paging.bottomBar.findViewWithTag(i);
				if (child != null) {
					if (i == position) child.setBackgroundResource(R.drawable.bottombar_black_shape);
					else child.setBackgroundResource(R.drawable.bottombar_grey_shape);
				}
			}
		}
		String selectUrl = ((ImageEvent) paging.imageEvent.get(position)).selectUrl;
		if (selectUrl != null && selectUrl.length() > 0) {
			((HtmlDocument) this.paging.element.owner).scriptExecutor.execute(
					this.paging.element, selectUrl);
		}
		// nowSelected is set last, so while the selection script runs it still holds the previous
		// position.
		paging.nowSelected = position;
	}

	public final void onNothingSelected(final AdapterView<?> arg0) {
	}
}
