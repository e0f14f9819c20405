package com.wellebex.mobile.remotefile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

/**
 * A mounted state resumes paused tasks. Any other state unregisters the stored receiver and pauses
 * all tasks.
 */
final class StorageStateReceiver extends BroadcastReceiver {
	final RemoteFileService service;

	StorageStateReceiver(RemoteFileService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context arg0, Intent arg1) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// This registers another receiver; this one stays registered.
			service.startWatchingExternalStorage();
			// resume all the download task
			service.downloadManager.resumeAllPausedTasks();
		} else {
			service.stopWatchingExternalStorage();
			service.downloadManager.pauseAllDownloadTasks();
		}
	}
}
