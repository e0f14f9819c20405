/*
 * Handles the answer to the overwrite question for an existing file. The first button starts a
 * task in overwrite mode and the second starts a single-argument task, both through the service.
 */
package com.wellebex.mobile.remotefile;

import android.content.DialogInterface;

final class DownloadChoiceListener implements DialogInterface.OnClickListener {
	private RemoteFile file;
	private DownloadTask task;
	final RemoteFileService service;

	public DownloadChoiceListener(RemoteFileService service, RemoteFile file) {
		this.service = service;
		this.file = file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any other button value starts nothing.
		switch (which) {
		case DialogInterface.BUTTON1: // will overwrite
			this.task = new DownloadTask(file, true);
			service.startDownload(task);
			break;

		case DialogInterface.BUTTON2: // will save as another name.
			this.task = new DownloadTask(file);
			service.startDownload(task);
			break;
		}
	}
}
