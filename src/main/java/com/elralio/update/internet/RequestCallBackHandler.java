package com.elralio.update.internet;

/**
 * Receives transfer progress; returning false cancels the transfer.
 */
public interface RequestCallBackHandler {
	/**
	 * Shown callers pass true on the final call, and the download passes it at start too.
	 */
	boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
