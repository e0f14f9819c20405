/*
 * Handles clicks in a ScrollMenuDialog. A click on the root background tears the dialog down and
 * dismisses it at once. A click on a cell runs that cell element's onclick script in the context
 * element's owner document, then cancels the dialog so the cancel listener does the teardown.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.view.View;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

final class ScrollMenuDialogClickListener implements View.OnClickListener {
	final ScrollMenuDialog dialog;

	private ScrollMenuDialogClickListener(ScrollMenuDialog scrollmenudialog) {
		dialog = scrollmenudialog;
	}

	ScrollMenuDialogClickListener(ScrollMenuDialog scrollmenudialog, byte marker) {
		this(scrollmenudialog);
	}

	@Override
	public final void onClick(View view) {
		if (view == dialog.menuRoot) {
			dialog.menuRoot.removeAllViews();
			dialog.adapter = null;
			if (dialog.items != null) {
				dialog.items.clear();
			}
			dialog.items = null;
			dialog.dismiss();
		} else {
			Object obj = view.getTag();
			if (obj != null && (obj instanceof Element2)
					&& dialog.contextElement != null) {
				String s = ((Element2) obj).getAttribute("onclick");
				// A missing or empty script skips execution, but the dialog still closes.
				if (s != null && s.length() > 0) {
					((HtmlDocument) dialog.contextElement.owner)
							.scriptExecutor.execute(dialog.contextElement,
									s);
				}
			}
			dialog.cancel();
		}
	}
}
