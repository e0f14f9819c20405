/*
 * Button listener that, on click, hands the clicked dialog to an ExitRunnable posted on the
 * browser's handler; that runnable cancels the dialog and may exit the app.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Dialog;
import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	private DialogDismissListener(RendererContext browserContext) {
		this.browser = browserContext;
	}

	final RendererContext browser;

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		if (dialog instanceof Dialog) {
			Dialog progress = (Dialog) dialog;
			this.browser.handler.post(new ExitRunnable(this, progress));
		}
	}

	DialogDismissListener(RendererContext rc, byte b) {
		this(rc);
	}

}
