/*
 * Background thread that deletes a task's local buffer file after cancellation, skipping the
 * delete when the task has no buffer file.
 */
package com.wellebex.mobile.remotefile;

/**
 * 删除本地缓冲文件的线程
 */
final class CancelCleanupThread extends Thread
{
   private final DownloadTask task;

   CancelCleanupThread(DownloadTask task)
   {
      super();
      this.task = task;
   }
   
   @Override
   public final void run()
   {
      if(task.localBufferFile != null)
         task.localBufferFile.delete();
   }

}
