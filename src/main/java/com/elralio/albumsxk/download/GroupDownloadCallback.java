/*
 * Reports each successful group's id, the end of the queue, and low storage.
 */
package com.elralio.albumsxk.download;

public interface GroupDownloadCallback {
	void onResult(int selectedId);
	void onFinish();
	void onDiskState(boolean state);	//剩余空间不足的提示
}
