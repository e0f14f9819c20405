package com.wellebex.mobile.remotefile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

/**
 * A mounted state resumes paused tasks. Any other state pauses all tasks; the receiver stays
 * registered to see the storage come back.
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
			// resume all the download task
			service.downloadManager.resumeAllPausedTasks();
		} else {
			service.downloadManager.pauseAllDownloadTasks();
		}
	}
}
