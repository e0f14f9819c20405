/*
 * Callback contract that receives progress snapshots and error messages from a download task.
 */
package com.wellebex.mobile.remotefile;

/**
 * 下载任务进度监听器
 */
public interface DownloadProgressListener2
{
   public void onProgress(DlTaskProgressInfo info);
   public void onError(String message);
}
