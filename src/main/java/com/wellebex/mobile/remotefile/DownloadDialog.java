/*
 * Shows download progress for one DownloadTask and lets the user hide the dialog or cancel the
 * download. The task constructor copies the task's RemoteFile, and onCreate fills the views from
 * it and attaches a DownloadProgressListener, which feeds updates back through the handler.
 * Opening a file matches its local name against suffix arrays from the app resources to pick an
 * intent builder.
 */
package com.wellebex.mobile.remotefile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.MessageManager;

import java.io.File;
import java.text.DecimalFormat;

public final class DownloadDialog extends Dialog implements View.OnClickListener {
	Context context;
	DownloadTask downloadTask;
	RemoteFile remoteFile;
	TextView titleView;
	TextView fileNameView;
	TextView processText;
	ProgressBar progressBar;
	Button hiddenButton;
	Button cancelButton;
	/**
	 * Created with the dialog, so it posts to the looper of the thread that built it;
	 * DownloadProgressListener uses it to run progress updates there.
	 */
	Handler handler = new Handler();
	/**
	 * Keeps at most two fraction digits and drops trailing zeros, so 2.456 prints as 2.46 and 1.50
	 * as 1.5.
	 */
	DecimalFormat sizeFormat = new DecimalFormat("###.##");
	/**
	 * Starts at 1 and is replaced in onCreate by StorageInfoManager.unitConversion of the file
	 * length.
	 */
	long totalSize = 1L;
	/**
	 * The width in pixels that the file name and the progress text share; see onCreate.
	 */
	int maxWidth = AppConfig.dip2px(230.0F);

	public DownloadDialog(Context context) {
		super(context);
		this.context = context;
	}

	public DownloadDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DownloadDialog(Context context, int theme, DownloadTask task) {
		super(context, theme);
		this.context = context;
		this.downloadTask = task;
		this.remoteFile = task.getRemoteFile();
	}

	/**
	 * Case-sensitive endsWith test that stops at the first matching suffix, and an empty suffix
	 * array gives false. With suffixes {".jpg", ".png"}, "a.png" matches and "a.PNG" does not.
	 */
	private static boolean matchesAnySuffix(String name, String[] suffixes) {
		boolean result = false;
		for (String suffix : suffixes) {
			if (name.endsWith(suffix)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public final void onClick(View arg0) {
		View source = arg0;
		switch (source.getId()) {
		case 200: // open the downloaded file.
			RemoteFile remoteFile = this.remoteFile;
			Intent intent = null;
			String mime = remoteFile.getMimetype();
			System.out.println("mime type: " + mime);
			File file = downloadTask.getLocalBufferFile();
			String fileName = file.getName();
			// The categories are tried in this order and the first match wins, so a suffix listed
			// in two arrays opens with the earlier category's intent.
			if (matchesAnySuffix(fileName, context.getResources()
					.getStringArray(R.array.fileEndingImage))) {
				intent = FileIntentBuilder.getImageFileIntent(file);
				context.startActivity(intent);
			} else if (matchesAnySuffix(fileName, context.getResources()
					.getStringArray(R.array.fileEndingWebText))) {
				intent = FileIntentBuilder.getHtmlFileIntent(file);
				context.startActivity(intent);
			} else if (matchesAnySuffix(fileName, context.getResources()
					.getStringArray(R.array.fileEndingPackage))) {
				intent = FileIntentBuilder.getApkFileIntent(file);
				context.startActivity(intent);
			} else if (matchesAnySuffix(fileName, context.getResources()
					.getStringArray(R.array.fileEndingAudio))) {
				intent = FileIntentBuilder.getAudioFileIntent(file);
				context.startActivity(intent);
			} else if (matchesAnySuffix(fileName, context.getResources()
					.getStringArray(R.array.fileEndingVideo))) {
				intent = FileIntentBuilder.getVideoFileIntent(file);
				context.startActivity(intent);
			} else if (matchesAnySuffix(fileName, context.getResources()
					.getStringArray(R.array.fileEndingText))) {
				intent = FileIntentBuilder.getTextFileIntent(file);
				context.startActivity(intent);
			} else if (matchesAnySuffix(fileName, context.getResources()
					.getStringArray(R.array.fileEndingPdf))) {
				intent = FileIntentBuilder.getPdfFileIntent(file);
				context.startActivity(intent);
			} else if (matchesAnySuffix(fileName, context.getResources()
					.getStringArray(R.array.fileEndingWord))) {
				intent = FileIntentBuilder.getWordFileIntent(file);
				context.startActivity(intent);
			} else if (matchesAnySuffix(fileName, context.getResources()
					.getStringArray(R.array.fileEndingExcel))) {
				intent = FileIntentBuilder.getExcelFileIntent(file);
				context.startActivity(intent);
			} else if (matchesAnySuffix(fileName, context.getResources()
					.getStringArray(R.array.fileEndingPPT))) {
				intent = FileIntentBuilder.getPPTFileIntent(file);
				context.startActivity(intent);
			} else {
				MessageManager.getInstance().showToast(context, "无法打开该类型的文件！");
			}
			System.out.println("200 open file");
			break;
		case 201: // ignore the open operation
			this.cancel();
			System.out.println("201 ignore ");
			break;
		// Hiding leaves the download task running; only the cancel button stops it.
		case R.id.dialog_button_hidden:
			this.hide();
			break;
		case R.id.dialog_button_cancel:
			this.cancel();
			// Dialogs built without a task have a null downloadTask, hence the check.
			if (downloadTask != null)
				downloadTask.canceldownload();
			break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dlprogress);
		// Only the task constructor sets remoteFile; without it there is nothing to show, so the
		// dialog closes before any view is looked up.
		if (remoteFile == null) {
			this.cancel();
			return;
		}
		if (remoteFile != null)
			totalSize = StorageInfoManager.unitConversion(remoteFile
					.getFilelen());
		titleView = (TextView) this.findViewById(R.id.dialog_title);
		fileNameView = (TextView) this.findViewById(R.id.filename);
		processText = (TextView) this.findViewById(R.id.processtext);
		String processText2 = StorageInfoManager.format(sizeFormat,
				remoteFile.getFilelen(), totalSize, true);
		processText.setText(processText2);
		progressBar = (ProgressBar) this.findViewById(R.id.progress);
		hiddenButton = (Button) this.findViewById(R.id.dialog_button_hidden);
		cancelButton = (Button) this.findViewById(R.id.dialog_button_cancel);
		fileNameView.setText(remoteFile.getFilename());
		// The name gets whatever width the progress text leaves. For example, 230dip at 460 px
		// with text measuring 120 px leaves 340 px for the name.
		float n = processText.getPaint().measureText(
				processText.getText().toString());
		fileNameView.setWidth((int) (maxWidth - n));
		progressBar.setMax((int) remoteFile.getFilelen());
		hiddenButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// The listener is attached when the dialog is created, before the task starts.
		if (downloadTask != null) {
			DownloadProgressListener listener = new DownloadProgressListener(
					this);
			downloadTask.addTaskListener(listener);
		}
	}
}
