/*
 * Fetches a remote file's details over HTTP on a background thread while a cancellable progress
 * dialog is shown. Back on the UI thread, a null result or a length of zero or less ends with an
 * error message. Otherwise the file name is cut to its last path part and a PathSelectDialog opens
 * for the file.
 */
package com.wellebex.mobile.remotefile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.MessageManager;

import java.io.File;

final class FileInfoTask extends AsyncTask {
	final RemoteFileService service;
	ProgressDialog progressDialog;
	private Exception error;

	FileInfoTask(RemoteFileService service) {
		this.service = service;
	}

	private RemoteFile fetchFileInfo(Uri... params) {
		RemoteFile result = null;
		try {
			HttpRemoteFileProbe probe = new HttpRemoteFileProbe();
			result = probe.getRemoteFile(params[0].toString());
			if (result == null)
				System.out.println("http re:null");
		} catch (Exception ex) {
			error = ex;
			result = null;
			MessageManager.getInstance().logD("cannot get the file info, error: " + ex.getMessage());
			// After a failure the worker waits 2000 ms (1000 << 1) before returning null.
			try {
				Thread.sleep(1000L << 1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Only the first parameter is used, and it must be a Uri.
		return this.fetchFileInfo((Uri) params[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
		RemoteFile rf = (RemoteFile) result;
		if (progressDialog != null)
			progressDialog.cancel();
		if (rf == null) {
			service.showError("获取文件信息失败, 请重试!");
		} else {
			String filename = rf.getFilename();
			System.out.println("remote url:" + rf.getFileurl());
			if (0L >= rf.getFilelen()) {
				service.showError("无法获取文件长度！");
				System.out.println("do after at show");
				return;
			} else {
				if (filename == null || "".equals(filename)) {
					service.showError("无法获取文件名！");
				} else
					rf.setFilename(new File(filename).getName());
				System.out.println("remotefile :  " + filename);
				new PathSelectDialog(BrowserController.browser,
						R.style.dialog, rf).show();
			}
		}
	}

	@Override
	public final void onPreExecute() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(BrowserController.browser);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在获取下载文件信息...");
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) interrupts the worker, and a cancelled AsyncTask calls
					// onCancelled instead of onPostExecute, so no PathSelectDialog opens.
					FileInfoTask.this.cancel(true);
				}
			});
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}
}
