/*
 * Lists the subdirectories of one directory off the UI thread using the adapter's directoryFilter,
 * sorts them by path and hands them to the adapter.
 */
package com.wellebex.mobile.remotefile;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.wellebex.mobile.tool.MessageManager;

import java.io.File;
import java.util.Arrays;

/**
 * this is a async task class which is destined to provide background support to
 * load sub files of a directory.
 * 
 */
final class ListFilesTask extends AsyncTask {
	final DirectoryAdapter adapter;
	private AlertDialog progressDialog;

	ListFilesTask(DirectoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final Object doInBackground(Object... arg) {
		File[] array = (File[]) arg;
		File[] resultArray;
		long startTime = SystemClock.elapsedRealtime();
		resultArray = array[0].listFiles(adapter.directoryFilter);
		// listFiles returns null for a path that is not a readable directory; an empty array gives
		// the adapter an empty list instead.
		if (resultArray == null) {
			resultArray = new File[0];
		}
		Arrays.sort(resultArray);
		long endTime = SystemClock.elapsedRealtime();
		MessageManager.getInstance().logD("listfiles:", "time waste:" + (endTime - startTime) + "ms");
		return resultArray;
	}

	@Override
	public final void onPostExecute(Object result) {
		// A cancelled task gets onCancelled instead, so a listing that a newer one has replaced
		// never reaches the adapter.
		onPostExecute((File[]) result);
	}

	public final void onPostExecute(File[] result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		adapter.setItems(result);
	}

	@Override
	public final void onPreExecute() {
	}

}
