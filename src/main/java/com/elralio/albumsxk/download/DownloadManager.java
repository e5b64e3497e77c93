package com.elralio.albumsxk.download;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：下载管理，记录正在进行的下载任务
 */
public class DownloadManager {
	/**
	 * How many downloads of one album DownloadAgent4Image starts at once.
	 */
	private static final int MAX_DOWNLOAD_THREAD = 3;

	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	/**
	 * One HttpUtils is shared by every download this manager starts.
	 */
	private final HttpUtils httpUtils = new HttpUtils();

	public DownloadManager(Context context) {
		super();
	}

	public int getMaxDownloadThread() {
		return MAX_DOWNLOAD_THREAD;
	}

	/**
	 * Starts the download to the info's save path; the callback hears its progress and end.
	 */
	public void addNewDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		// The handler is set before the info joins the list, so stopAllDownload never meets a
		// listed info without a handler.
		downloadInfo.setHandler(httpUtils.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
				downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), callback));
		// Every access locks the list, so add, remove and stop-all never interleave.
		synchronized (downloadInfoList) {
			downloadInfoList.add(downloadInfo);
		}
	}

	/**
	 * Only drops the info from the list; the download itself is not cancelled.
	 */
	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		synchronized (downloadInfoList) {
			downloadInfoList.remove(downloadInfo);
		}
	}

	/**
	 * Cancels every download still running; a cancelled one calls back no more.
	 */
	public void stopAllDownload() throws DbException {
		synchronized (downloadInfoList) {
			for (DownloadInfo info : downloadInfoList) {
				info.getHandler().cancel();
			}
			downloadInfoList.clear();
		}
	}
}
