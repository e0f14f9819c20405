/*
 * Handles messages on the thread of its Looper. Message 1, sent by LoadingTimeoutRunner when a
 * page is still loading after the timeout, stops the WebView and shows the network error dialog;
 * other codes are ignored.
 */
package com.wellebex.mobile.ui;

import android.os.Handler;
import android.os.Message;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.DialogHelper;

/**
 * The Class NetErrorHandler.
 */
final class NetErrorHandler extends Handler {
	
	final UiWebViewClient owner;

	NetErrorHandler(UiWebViewClient owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.view.stopLoading();
			DialogHelper.showmsg(owner.view.getContext(), R.string.alertPromptTitle,
					R.string.neterror, R.string.btnOk, null, true);
			break;

		default:
			break;
		}
	}
	
}
