/*
 * Receives the download percentage and, at the end, the saved file path or null.
 */
package com.elralio.update.utils;

public interface DownloadListener {

	public void onLoading(int progress);

	public void onDone(String filePath);

}
