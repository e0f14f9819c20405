/*
 * Value holder, set only by its constructor, that tells a listener which DownloadRunnable produced
 * a chunk and how many bytes it added.
 */
package com.wellebex.mobile.remotefile;

public final class DownloadChunkResult {

	private DownloadRunnable target;
	private long downloaded;

	public DownloadChunkResult(DownloadRunnable target, long downloaded) {
		this.target = target;
		this.downloaded = downloaded;
	}

	public final DownloadRunnable getTarget() {
		return target;
	}

	public final long getdownloaded() {
		return downloaded;
	}

}
