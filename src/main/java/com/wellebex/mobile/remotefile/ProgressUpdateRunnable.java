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
		 holder.dialog.progressBar.setProgress((int)progressInfo.getReceivedcount());
		 progressInfo.getRealspeed();
		 if(progressInfo.isDownloadcomplete())
		 {
			 holder.dialog.statusText.setText("下载完成");
			 holder.dialog.openButton.setId(200);
			 holder.dialog.openButton.setText("打开");
			  holder.dialog.ignoreButton.setId(201);
			 holder.dialog.ignoreButton.setText("忽略");
			 holder.dialog.sizeText.setText(StorageInfoManager.format(holder.dialog.decimalFormat,progressInfo.getTotalcount(),holder.dialog.unit,true));
			 float sizetextwidth=holder.dialog.sizeText.getPaint().measureText(holder.dialog.sizeText.getText().toString());
			  holder.dialog.fillView.setWidth((int)(holder.dialog.fullWidth-sizetextwidth));
		  }
		 else
		 {
			 holder.dialog.sizeText.setText(StorageInfoManager.format(holder.dialog.decimalFormat,progressInfo.getReceivedcount(),holder.dialog.unit,false)+"/"+StorageInfoManager.format(holder.dialog.decimalFormat,progressInfo.getTotalcount(),holder.dialog.unit,true));
			 float sizetextwidth=holder.dialog.sizeText.getPaint().measureText(holder.dialog.sizeText.getText().toString());
			  holder.dialog.fillView.setWidth((int)(holder.dialog.fullWidth-sizetextwidth));
		 }
		 
	  }
}
