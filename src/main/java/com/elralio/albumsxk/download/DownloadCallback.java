/*
 * Receives one file's progress with a whole percentage, and then its saved path or an error
 * message.
 */
package com.elralio.albumsxk.download;

/**
 * 下载进度及下载结束 回调方法接口
 * */
public interface DownloadCallback {
	public void onSucceed(String path);
	public void onLoading(long total,long current,int progress);
	public void onFailed(String msg);
}
