package com.wellebex.mobile.ui;

import android.os.Message;

/**
 * The Class LoadingTimeoutRunner.
 */
final class LoadingTimeoutRunner implements Runnable {
	
	final UiWebViewClient owner;

	LoadingTimeoutRunner(UiWebViewClient owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// An interrupt ends the wait early, and the loading check below still runs.
		try {
			Thread.sleep(5 * 60 * 1000); // 5分钟超时
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		// After 5 minutes (300000 ms), a page still loading is handed to the handler, which stops
		// it on the WebView's thread and shows the error prompt.
		if (owner.pageLoading) {
			Message msg = Message.obtain();
			msg.what = 1;
			owner.handler.sendMessage(msg);
		}
	}

}
