/*
 * Runs as a started service. onStart passes the extras of "download" and "getremotefileinfo"
 * intents to a ServiceHandler as messages with what 1 and 2. checkAndDownload resolves where a
 * RemoteFile is saved and either asks about overwriting or calls startDownload, which records the
 * task by URL, shows its DownloadDialog and queues it with DownloadTaskManager. Storage broadcasts
 * pause or resume the manager's tasks.
 */
package com.wellebex.mobile.remotefile;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.MessageManager;
import com.wellebex.mobile.tool.ResourceText;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteFileService extends Service {
	private ServiceHandler handler = new ServiceHandler(this, (byte) 0);
	private BroadcastReceiver storageReceiver;
	FileInfoTask fileInfoTask;
	DownloadTaskManager downloadManager = DownloadTaskManager.getInstance();
	/**
	 * Keyed by download URL, so a second task for the same URL replaces the first entry.
	 */
	Map downloadTasks = new ConcurrentHashMap();
	private DownloadTaskObserver taskObserver = new DownloadTaskObserver(this, (byte) 0);
	String overwritePrompt = "已经存在, 是否覆盖?\n\n选\"是\"会重新下载文件，\n选\"否\"会自动重命名文件";

	/**
	 * The observer and the dialog's progress listener are added before startdownload so they
	 * see events, errors included, from the start.
	 */
	final void startDownload(DownloadTask task) {
		downloadTasks.put(task.getdownurl(), task);
		task.addObserver(taskObserver);
		DownloadDialog pd = new DownloadDialog(BrowserController.browser,
				R.style.dialog, task);
		// show() runs DownloadDialog.onCreate on first display, where the progress listener is
		// attached, so it has to come before addTask.
		pd.show();
		task.setProgressDialog(pd);
		downloadManager.addTask(task);
	}

	/**
	 * Checks the external storage and the target file, then either asks
	 * whether to overwrite an existing file or starts the download.
	 */
	static void checkAndDownload(RemoteFileService service, RemoteFile file) {
		// Watching starts even when no storage is mounted, so a later mount broadcast can resume
		// tasks.
		service.startWatchingExternalStorage();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String savepath = file.getSavepath();
			// The literal save path "download" stands for a folder of that name under the external
			// storage root. The folder is created when missing and stored back as an absolute
			// path.
			if ("download".equals(savepath)) {
				File dir = new File(Environment.getExternalStorageDirectory(), savepath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				file.setSavepath(dir.getAbsolutePath());
			}
			if (file.getFilename() != null) {
				file.setFilename(new File(file.getFilename()).getName());
			}
			File target = new File(file.getSavepath(), file.getFilename());
			// An existing file leads to the overwrite question, which DownloadChoiceListener turns
			// into a task; otherwise a single-argument task starts at once.
			if (target.exists()) {
				DownloadChoiceListener listener = new DownloadChoiceListener(service, file);
				MessageManager.getInstance().showMsg(BrowserController.browser, "提示",
						target.getName() + service.overwritePrompt,
						new String[] { "是", "否" }, listener);
			} else {
				service.startDownload(new DownloadTask(file));
			}
		} else {
			MessageManager.getInstance().showMsg(BrowserController.browser, "错误",
					"下载文件需要使用存储卡。请插入存储卡后重试！", "确定", null);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent, as when the system restarts the service, is ignored.
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if ("download".equals(action)) {
			Bundle b = intent.getExtras();
			Message msg = Message.obtain(handler);
			msg.setData(b);
			msg.what = 1;
			handler.sendMessage(msg);
		} else if ("getremotefileinfo".equals(action)) {
			Bundle b = intent.getExtras();
			Message msg = Message.obtain(handler);
			msg.setData(b);
			msg.what = 2;
			handler.sendMessage(msg);
		} else if ("upload".equals(action)) {

		}
	}

	public void showError(String msg) {
        MessageManager.getInstance().showMsg(BrowserController.browser, "错误", msg, ResourceText.getText(R.string.btnOk), null);
	}

	public void startWatchingExternalStorage() {
		// A receiver that is already registered is kept; stopWatching unregisters it.
		if (storageReceiver != null) {
			return;
		}
		storageReceiver = new StorageStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry the volume as a file: Uri and match only a filter with that scheme.
		filter.addDataScheme("file");
		registerReceiver(storageReceiver, filter);
	}

	/**
	 * Must follow a startWatchingExternalStorage with no stop in between, since unregisterReceiver
	 * rejects a receiver that is not registered.
	 */
	public void stopWatchingExternalStorage() {
		unregisterReceiver(storageReceiver);
		storageReceiver = null;
	}
}
