/*
 * One card of the vertical card selector: a bottom-centred vertical LinearLayout holding two
 * single-line captions over the background bitmap for its index. Everything it shows comes from
 * the owning selector, which provides the child list, the bitmap slots, the font and realHeight.
 * getView builds the card once, refreshView later resizes it and reapplies the bitmap, and
 * refreshText updates only the captions.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element2;

class ChildView extends LinearLayout {
	private int index = -1;
	private TextView textTop;
	private TextView textBottom;
	private LinearLayout empty;
	final CardSelectVertical owner;

	/**
	 * Leaves index at -1, so getView only creates empty views and both refresh methods do nothing.
	 */
	public ChildView(final CardSelectVertical cardSelect, Context context) {
		super(context);
		owner = cardSelect;

	}

	public ChildView(final CardSelectVertical cardSelect, Context context, int index) {
		super(context);
		owner = cardSelect;

		this.index = index;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * The card's height is the owner's realHeight at the time of the call, and its background
	 * comes from the bitmap slot for index, which may still be null.
	 */
	public ChildView getView() {
		if (index >= 0) {
			LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout.height = owner.realHeight;
			this.setLayoutParams(layout);
			this.setBackgroundDrawable(new BitmapDrawable((Bitmap) owner.imageResources.get(index)));
			textTop = new TextView(owner.context);
			LayoutParams topParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textTop.setLayoutParams(topParam);
			textTop.setGravity(Gravity.CENTER);
			textTop.setTextColor(Color.BLACK);
			if (owner.font != null) {
				textTop.setTextSize(owner.font.size);
			} else {
				textTop.setTextSize(12);
			}
			textTop.setSingleLine(true); 
			textTop.setEllipsize(TextUtils.TruncateAt.END);
			addView(textTop);

			// topParam is the same object already set on textTop, so the bottom margin of 3
			// applies to both captions.
			topParam.bottomMargin = 3;
			textBottom = new TextView(owner.context);
			textBottom.setLayoutParams(topParam);
			textBottom.setGravity(Gravity.CENTER);
			if (owner.font != null) {
				textBottom.setTextSize(owner.font.size);
			} else {
				textBottom.setTextSize(12);
			}
			textBottom.setTextColor(Color.BLACK);
			textBottom.setSingleLine(true);  
			textBottom.setEllipsize(TextUtils.TruncateAt.END);
			addView(textBottom);
			Element2 child = (Element2) owner.childs.get(index);
			String acaption1 = child.getAttribute(owner.caption1);
			String acaption2 = child.getAttribute(owner.caption2); 
			// A missing caption attribute leaves the current text unchanged.
			if (acaption1 != null) {
				textTop.setText(acaption1);
			}
			if (acaption2 != null) {
				textBottom.setText(acaption2);
			}
		} else {
			empty = new LinearLayout(owner.context);
			textTop = new TextView(owner.context);
			textBottom = new TextView(owner.context);
		}
		return this;
	}

	public void refreshText() {
		if (index >= 0) {
			Element2 child = (Element2) owner.childs.get(index);
			String acaption1 =  child.getAttribute(owner.caption1);
			String acaption2 = child.getAttribute(owner.caption2); 
			if (acaption1 != null) {
				textTop.setText(acaption1);
			}

			if (acaption2 != null) {
				textBottom.setText(acaption2);
			}
		}
	}

	/**
	 * Layout and text styling are redone only when the measured height differs from the owner's
	 * realHeight. The background is always reset, which is how an image that arrived after getView
	 * gets shown.
	 */
	public void refreshView() {
		if (index >= 0) {
			LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (getMeasuredHeight() != owner.realHeight) {
				layout.height = owner.realHeight;
				this.setLayoutParams(layout);

				LayoutParams topParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				textTop.setLayoutParams(topParam);
				textTop.setGravity(Gravity.CENTER);
				textTop.setTextColor(Color.BLACK);
				if (owner.font != null) {
					textTop.setTextSize(owner.font.size);
				} else {
					textTop.setTextSize(12);
				}
				textTop.setSingleLine(true); 
				textTop.setEllipsize(TextUtils.TruncateAt.END);
				topParam.bottomMargin = 3;
				textBottom.setTextColor(Color.BLACK);
				textBottom.setLayoutParams(topParam);
				if (owner.font != null) {
					textBottom.setTextSize(owner.font.size);
				} else {
					textBottom.setTextSize(12);
				}
				textBottom.setGravity(Gravity.CENTER);
				textBottom.setSingleLine(true); 
				textBottom.setEllipsize(TextUtils.TruncateAt.END);
			}
			this.setBackgroundDrawable(new BitmapDrawable((Bitmap) owner.imageResources.get(index)));
			Element2 child = (Element2) owner.childs.get(index);
			String acaption1 = child.getAttribute(owner.caption1);
			String acaption2 =  child.getAttribute(owner.caption2);
			if (acaption1 != null) {
				textTop.setText(acaption1);
			}
			if (acaption2 != null) {
				textBottom.setText(acaption2);
			}
		}
	}
}
