/*
 * Watches one DownloadTask on its own thread. Each cycle it publishes progress every
 * progressInterval milliseconds and reads the state that worker callbacks write: downloadedBytes,
 * the threads list and the finished error flag. It leaves the loop on a terminal status, when the
 * byte count reaches filelen, or when no workers remain. A task still RUNNING at that point is
 * either marked FINISHED and observers are notified, or reported as a length error and stopped.
 */
package com.wellebex.mobile.remotefile;

import com.wellebex.mobile.remotefile.DownloadTask.TaskStatus;

final class DownloadMonitorThread extends Thread
{
   private final DownloadTask task;

   DownloadMonitorThread(DownloadTask task) 
   {
      super();
      this.task = task;
   }
   
   @Override
   public final void run() 
   {
	  task.startTime=System.currentTimeMillis();
      
		while (true) 
		{
			if(task.status==DownloadTask.TaskStatus.TASK_CANCELED
					||task.status==DownloadTask.TaskStatus.TASK_STOPED
					||task.status==DownloadTask.TaskStatus.TASK_FINISHED)
			{
				break;
			}
			
			if(task.downloadedBytes>=task.filelen)
			{
				break;
			}
			
			//下载线程列表已经为空时结束监控
			if(task.threads.isEmpty())
				break;
			
			if (task.status == TaskStatus.TASK_STARTED|| task.status == TaskStatus.TASK_RUNNING) 
			{

				task.setTaskProgressInfo(false);
				
				// DownloadTaskListener.onError sets finished, so here it means a worker failed,
				// not that the download completed.
				if(task.finished)
				{
					task.notifyError("下载过程中出现错误,下载中断!");
					task.stopDownload();
					return;
				}
			}

			try
			{
				// Interrupts are ignored, so an interrupt cannot end monitoring early; only the
				// loop's exit checks can.
				Thread.sleep(task.progressInterval);
			} catch (InterruptedException e) 
			{
			}
		} 
		
		
		if(task.status==TaskStatus.TASK_RUNNING
				&&task.downloadedBytes>=task.filelen)
		{
			task.status=TaskStatus.TASK_FINISHED;
			task.notifyChanged();
			task.setTaskProgressInfo(true); 
		}
		else if(task.status==TaskStatus.TASK_RUNNING
				&&task.downloadedBytes<task.filelen)
		{
			task.notifyError("下载文件长度错误,下载失败!");
			task.stopDownload();
		}
   }

}
