/*
 * Runnable that swaps the loading dialog for a message. It clears waitVisible, dismisses the
 * shared loading dialog and shows a ProgressDialog whose OK button is handled by
 * DialogDismissListener.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.ProgressDialog;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.ResourceText;

final class ShowMessageTask implements Runnable {

	final RendererContext browser;
	private final String msg;

	ShowMessageTask(RendererContext browserContext, String msg) {
		this.browser = browserContext;
		this.msg = msg;
	}

	@Override
	public final void run() {
		RendererContext.waitVisible = false;
		RendererContext.loadingDialog.dismiss();
		ProgressDialog diagTool = new ProgressDialog(this.browser.context);
		diagTool.setButton(ResourceText.getText(R.string.btnOk),
				new DialogDismissListener(this.browser, (byte) 0));
		diagTool.setMessage(msg);
		diagTool.show();
	}
}
