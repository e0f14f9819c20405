/*
 * Callbacks that a download worker uses to report bytes received, its own completion and errors.
 */
package com.wellebex.mobile.remotefile;

public interface DownloadRunnableListener {

	void ondownload(DownloadChunkResult result);

	void oncomplete(DownloadChunkResult result);

	void onError(String errormsg);
}
