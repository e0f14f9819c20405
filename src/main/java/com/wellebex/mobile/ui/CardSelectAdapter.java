/*
 * Supplies the card gallery of a CardSelect with one item per entry in owner.imageResources. Each
 * item is an inflated cardselectitem layout whose background is that entry's bitmap and whose
 * texts come from the matching child element's type, cardnumber, alias and state attributes. Card
 * width follows owner.length and the device kind, and text sizes follow screen width.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.tool.AppConfig;

/**
 * The Class CardSelectAdapter.
 */
final class CardSelectAdapter extends BaseAdapter {
	
	final CardSelect owner;

	CardSelectAdapter(CardSelect owner) {
		this.owner = owner;
	}

	@Override
	public final int getCount() {
		// The count comes from imageResources, while getView also reads owner.childs at the same
		// position, so childs needs at least as many entries.
		return owner.imageResources.size();
	}

	@Override
	public final Object getItem(int position) {
		// Items carry no object or id; the item listeners read owner.childs by position instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Views are built and bound only when none is recycled; a recycled convertView is returned
		// as it is.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(owner.context);
			convertView = inflater.inflate(R.layout.cardselectitem, null);
			// Card width is 3/7 of the length on pads and 3/5 on phones. For example, 700 gives
			// 300 or 420. With unit 2 the value is a percentage of designWidth; with no width the
			// card keeps its own size.
			if (owner.length != null && owner.length.unit != 2) {
				if (AppConfig.isPad)
					convertView.setLayoutParams(new Gallery.LayoutParams(
							(owner.length.value * 3) / 7,
							LayoutParams.FILL_PARENT));
				else
					convertView.setLayoutParams(new Gallery.LayoutParams(
							(owner.length.value * 3) / 5,
							LayoutParams.FILL_PARENT));
			} else if (owner.length != null) {
				// For example, a value of 50 on a 1080-pixel-wide phone gives 50 * 1080 / 100 =
				// 540, then 540 * 3 / 5 = 324.
				if (AppConfig.isPad)
					convertView.setLayoutParams(new Gallery.LayoutParams(
							(owner.length.value * AppConfig.screenWidth / 100 * 3) / 7,
							LayoutParams.FILL_PARENT));
				else
					convertView.setLayoutParams(new Gallery.LayoutParams(
							(owner.length.value * AppConfig.screenWidth / 100 * 3) / 5,
							LayoutParams.FILL_PARENT));
			}

			convertView.setBackgroundDrawable(new BitmapDrawable(
					(Bitmap) owner.imageResources.get(position)));

			// A null child leaves the card with its background only and the layout's own texts.
			Node2 node = (Node2) owner.childs.get(position);
			if (node != null) {
				TextView account = (TextView) convertView
						.findViewById(R.id.account);
				TextView accountType = (TextView) convertView
						.findViewById(R.id.accounttype);
				TextView cardNumber = (TextView) convertView
						.findViewById(R.id.cardnumber);
				TextView alias = (TextView) convertView.findViewById(R.id.alias);
				TextView state = (TextView) convertView.findViewById(R.id.state);

				// Pads wider than 1400 pixels get 16 for labels and 34 for the card number; other
				// pads get 14 and 32.
				if (AppConfig.isPad) {
					if (AppConfig.screenWidth > 1400) {
						account.setTextSize(16);
						accountType.setTextSize(16);
						cardNumber.setTextSize(34);
						alias.setTextSize(16);
						state.setTextSize(16);
					} else {
						account.setTextSize(14);
						accountType.setTextSize(14);
						cardNumber.setTextSize(32);
						alias.setTextSize(14);
						state.setTextSize(14);
					}
				} else {
					// Phones narrower than 539 pixels shrink all five texts; from 720 up only the
					// card number changes (25, then 27 from 760, then 25 from 900), and widths 539
					// to 719 keep the layout's sizes.
					if (AppConfig.screenWidth < 539) {
						account.setTextSize(10);
						accountType.setTextSize(10);
						cardNumber.setTextSize(20);
						alias.setTextSize(10);
						state.setTextSize(10);
					} else if (AppConfig.screenWidth >= 900)
						cardNumber.setTextSize(25);
					else if (AppConfig.screenWidth >= 760)
						cardNumber.setTextSize(27);
					else if (AppConfig.screenWidth >= 720)
						cardNumber.setTextSize(25);
				}

				Element2 element = (Element2) node;
				String tmp = element.getAttribute("type");
				// A missing or empty type clears both the label and the value, so no label shows
				// alone.
				if (tmp != null && tmp.length() > 0) {
					account.setText(R.string.accounttype);
					accountType.setText(tmp);
				} else {
					account.setText("");
					accountType.setText("");
				}
				// A missing cardnumber leaves the layout's own text in place instead of clearing
				// it.
				tmp = element.getAttribute("cardnumber");
				if (tmp != null)
					cardNumber.setText(tmp);
				// Alias and state show the resource label followed directly by the attribute; a
				// missing or empty attribute blanks the field.
				tmp = element.getAttribute("alias");
				if (tmp != null && tmp.length() > 0)
					alias.setText(owner.context.getResources().getString(
							R.string.alias)
							+ tmp);
				else
					alias.setText("");
				tmp = element.getAttribute("state");
				if (tmp != null && tmp.length() > 0)
					state.setText(owner.context.getResources().getString(
							R.string.state)
							+ tmp);
				else
					state.setText("");
			}
		}
		return convertView;
	}
}
