/*
 * Keeps the owning service's downloadTasks map in step with running downloads: on a notification
 * from a DownloadTask it removes the entry stored under that task's download URL.
 */
package com.wellebex.mobile.remotefile;

import java.util.Observable;
import java.util.Observer;

final class DownloadTaskObserver implements Observer {

    final RemoteFileService service;

    private DownloadTaskObserver(RemoteFileService fileService) {
        service = fileService;
    }

    /**
     * The byte argument is ignored; this package-visible constructor just delegates to the private
     * one.
     */
    DownloadTaskObserver(RemoteFileService fileService, byte unused) {
        this(fileService);
    }

    // drops the notifying download task from the service's task map
    @Override
    public final void update(Observable observable, Object observe) {

        if (observable instanceof DownloadTask) {
            DownloadTask dt = (DownloadTask) observable;
            String url = dt.getdownurl();
            service.downloadTasks.remove(url);
        }
    }
}
