/*
 * Runnable that shows the loading dialog held in RendererContext's static field; DismissWaitTask
 * hides it again.
 */
package com.wellebex.mobile.hsbrowser;

final class ShowPopupTask implements Runnable {

	final RendererContext browser;

	ShowPopupTask(RendererContext browserContext) {
		this.browser = browserContext;
	}

	@Override
	public final void run() {
		RendererContext.loadingDialog.show();
	}
}
