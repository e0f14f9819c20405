/*
 * Copies one DlTaskProgressInfo snapshot into the download dialog's widgets. It modifies Android
 * views, so it must run on the main thread. The progress bar always receives the received count.
 * The text shows "received/total" while downloading, or only the total once complete. On
 * completion the title and both buttons are relabelled. After each text update the file name view
 * is resized to fit beside the size text.
 */
package com.wellebex.mobile.remotefile;

final class ProgressUpdateRunnable implements Runnable 
{
	 final DownloadProgressListener holder;
	 private final DlTaskProgressInfo progressInfo;
	
	 ProgressUpdateRunnable(DownloadProgressListener holder,DlTaskProgressInfo pinfo) 
	 {
		 this.holder=holder;
	       this.progressInfo=pinfo;
	  }
	
	 @Override
	 public final void run() 
	 {
		 // The byte count is cast to int, so the bar expects its maximum on the same byte scale.
		 holder.dialog.progressBar.setProgress((int)progressInfo.getReceivedcount());
		 progressInfo.getRealspeed();
		 if(progressInfo.isDownloadcomplete())
		 {
			 holder.dialog.titleView.setText("下载完成");
			 holder.dialog.hiddenButton.setId(200);
			 holder.dialog.hiddenButton.setText("打开");
			  holder.dialog.cancelButton.setId(201);
			 holder.dialog.cancelButton.setText("忽略");
			 holder.dialog.processText.setText(StorageInfoManager.format(holder.dialog.sizeFormat,progressInfo.getTotalcount(),holder.dialog.totalSize,true));
			 float sizetextwidth=holder.dialog.processText.getPaint().measureText(holder.dialog.processText.getText().toString());
			  // The name width is maxWidth minus the measured pixel width of the size text; for
			  // example, 300 minus 80 gives 220.
			  holder.dialog.fileNameView.setWidth((int)(holder.dialog.maxWidth-sizetextwidth));
		  }
		 else
		 {
			 // The received part omits the unit. With pattern 0.00 and unit 1048576, received
			 // 1572864 of 3145728 prints "1.50/3.00M".
			 holder.dialog.processText.setText(StorageInfoManager.format(holder.dialog.sizeFormat,progressInfo.getReceivedcount(),holder.dialog.totalSize,false)+"/"+StorageInfoManager.format(holder.dialog.sizeFormat,progressInfo.getTotalcount(),holder.dialog.totalSize,true));
			 float sizetextwidth=holder.dialog.processText.getPaint().measureText(holder.dialog.processText.getText().toString());
			  holder.dialog.fileNameView.setWidth((int)(holder.dialog.maxWidth-sizetextwidth));
		 }
		 
	  }
}
