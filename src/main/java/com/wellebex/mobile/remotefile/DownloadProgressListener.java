/*
 * Connects a download task's callbacks to its DownloadDialog. An error closes the dialog and shows
 * the message, and progress is posted to the dialog's handler as a ProgressUpdateRunnable.
 */
package com.wellebex.mobile.remotefile;

import com.wellebex.mobile.tool.MessageManager;

final class DownloadProgressListener implements DownloadProgressListener2 {

	final DownloadDialog dialog;

	DownloadProgressListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onError(String msg) {
		dialog.cancel();
		MessageManager.getInstance().showMsg(dialog.context, "错误", msg, "确定", null);
	}

	@Override
	public final void onProgress(DlTaskProgressInfo info) {
		dialog.handler.post(new ProgressUpdateRunnable(this, info));
	}
}
