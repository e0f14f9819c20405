/*
 * Runnable that dismisses the loading dialog held in RendererContext's static field.
 */
package com.wellebex.mobile.hsbrowser;

final class DismissWaitTask implements Runnable {

	final RendererContext browser;

	DismissWaitTask(RendererContext browserContext) {
		this.browser = browserContext;
	}

	@Override
	public final void run() {
		RendererContext.loadingDialog.dismiss();
	}
}
