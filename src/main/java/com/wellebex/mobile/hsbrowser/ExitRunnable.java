/*
 * Runnable that cancels the given dialog and then calls exit(0) on HSBrowserApplication.exit, but
 * only when RendererContext.homePageFlag is set.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Dialog;

final class ExitRunnable implements Runnable {

	final DialogDismissListener listener;
	private final Dialog progress;

	ExitRunnable(DialogDismissListener ddl, Dialog progress) {
		this.listener = ddl;
		this.progress = progress;
	}

	@Override
	public final void run() {
		progress.cancel();
		if (RendererContext.homePageFlag) {
			HSBrowserApplication.exit.exit(0);
		}
	}
}
