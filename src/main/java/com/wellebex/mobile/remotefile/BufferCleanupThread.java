/*
 * Background thread that deletes the task's local buffer file, if it has one, so the caller does
 * not wait on file I/O.
 */
package com.wellebex.mobile.remotefile;

/**
 * 缓冲文件清理线程
 */
final class BufferCleanupThread extends Thread
{
   private final DownloadTask task;

   BufferCleanupThread(DownloadTask task)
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
