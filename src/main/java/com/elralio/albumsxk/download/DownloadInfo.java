/*
 * Holds the settings of one download (url, file name, save path, and whether to resume and rename)
 * together with the handler of its running request, through which the download can be cancelled.
 */
package com.elralio.albumsxk.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 此类描述的是：一个下载任务的信息
 */
public class DownloadInfo {
	private String downloadUrl;
	private String fileName;
	private String fileSavePath;
	/**
	 * These two flags are passed to HttpUtils.download as its autoResume and autoRename arguments
	 * when DownloadManager starts the request.
	 */
	private boolean autoResume;
	private boolean autoRename;
	/**
	 * The running request, set by DownloadManager; cancelling it stops the download.
	 */
	private HttpHandler<File> handler;

	public DownloadInfo() {
		super();
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * fileName has only a setter; the location written is fileSavePath.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
}
