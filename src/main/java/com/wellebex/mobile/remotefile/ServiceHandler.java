/*
 * Dispatches two message kinds for RemoteFileService. Message 1 carries a RemoteFile under
 * "remotefile" and passes it to checkAndDownload. Message 2 carries a Uri under "remoteuri" and
 * either re-shows the progress dialog of an existing download for that URL or starts a
 * FileInfoTask to fetch the file's details.
 */
package com.wellebex.mobile.remotefile;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {

    final RemoteFileService service;

    private ServiceHandler(RemoteFileService rfs) {
        service = rfs;
    }

    ServiceHandler(RemoteFileService rfs, byte unused) {
        this(rfs);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        case 1:
            Bundle datas = msg.getData();
            RemoteFile rf = (RemoteFile) datas.getParcelable("remotefile");
            RemoteFileService.checkAndDownload(service, rf);
            break;

        case 2:
            final Bundle bundle = msg.getData();
            final Uri fileuri = (Uri) bundle.getParcelable("remoteuri");

            DownloadTask Downloadtask1 = null;
            String url = fileuri.toString();
            // downloadTasks is keyed by the URL string, the same key DownloadTaskObserver removes
            // when a task notifies.
            if (service.downloadTasks.containsKey(url)) {
                Downloadtask1 = (DownloadTask) service.downloadTasks.get(url);
            } else {
                Downloadtask1 = null;
            }
            if (Downloadtask1 != null) {
                // 已有下载任务，重新显示其进度框
                Dialog dialogss = Downloadtask1.getProgressDialog();
                if (dialogss != null) {
                    dialogss.show();
                }
            } else {
                // Only one info lookup runs at a time: a new FileInfoTask starts when none exists
                // or the previous one has FINISHED, and a request arriving during a lookup is
                // dropped.
                if (service.fileInfoTask != null) {
                    AsyncTask.Status fstatus = service.fileInfoTask.getStatus();
                    if (AsyncTask.Status.FINISHED == fstatus) {
                        service.fileInfoTask = new FileInfoTask(service);
                        service.fileInfoTask.execute(fileuri);
                    }
                } else {
                    service.fileInfoTask = new FileInfoTask(service);
                    service.fileInfoTask.execute(fileuri);
                }

            }
            break;
        default:
            break;
        }
    }
}
