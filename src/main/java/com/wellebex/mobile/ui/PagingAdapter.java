/*
 * Adapter that shows each paging bitmap as the full-size background of a plain view; the item
 * count comes from the size of the image list, or 0 when there is no list.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

final class PagingAdapter extends BaseAdapter {
	final Paging paging;

	PagingAdapter(final Paging paging) {
		super();
		this.paging = paging;
	}

	public final int getCount() {
		
		if (paging.imageResources != null) return paging.imageResources.size();
		return 0;
	}

	public final Object getItem(final int position) {
		// No item objects or distinct ids are exposed, so callers work from the position.
		return null;
	}

	public final long getItemId(final int position) {
		return 0L;
	}

	public final View getView(final int position, final View view, final ViewGroup parent) {
		
		if (paging.imageResources == null) {
			return null;
		}
		if (position >= paging.imageResources.size()) {
			return null;
		}
		View convertView = view;
		// A new view fills its parent (-1 is MATCH_PARENT) and uses the bitmap at this position; a
		// recycled view is returned unchanged.
		if (view == null) {
			convertView = new View(paging.context);
			convertView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
			convertView.setBackgroundDrawable(new BitmapDrawable(
					(Bitmap) paging.imageResources.get(position)));
		}
		return convertView;
	}
}
