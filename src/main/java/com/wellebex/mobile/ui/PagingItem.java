package com.wellebex.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The page gallery of Paging, inflated from R.layout.paginglayout (id paging).
 */
public class PagingItem extends Gallery {

	public PagingItem(Context context) {
		super(context);
	}

	public PagingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
