/*
 * Bridges worker callbacks into shared DownloadTask state. Chunk sizes add into downloadedBytes. A
 * finished worker is dropped from task.threads, so the monitor sees an empty list. An error raises
 * task.finished, which the monitor turns into an error report and a stop.
 */
package com.wellebex.mobile.remotefile;

final class DownloadTaskListener implements DownloadRunnableListener 
{
	final DownloadTask task;
	public DownloadTaskListener(DownloadTask task)
	{
		this.task=task;
	}
	@Override
	public void ondownload(DownloadChunkResult result) 
	{
		// Several workers report at once, and the read-add-write on downloadedBytes would lose
		// counts without the shared lock.
		synchronized (task.lock) 
		{
			task.downloadedBytes = task.downloadedBytes
					+ result.getdownloaded();
		}
		
	}

	@Override
	public void oncomplete(DownloadChunkResult result) 
	{
		task.threads.remove(result.getTarget());
		
	}

	@Override
	public void onError(String errormsg) 
	{
		System.out.println("DownloadTask.enableDownloadThread().new DownloadRunnableListener() {...}.onError()");
		task.finished=true;
	}
}
