/*
 * Starts one download per entry of a group into a single target directory through a
 * DownloadManager of its own, and passes each file's progress and outcome to the group's
 * DownloadCallback. addNewDownload records the directory, then doDownload checks each name, builds
 * a DownloadInfo and registers a callback that reports and then drops the manager's record.
 * stopDownload halts everything the manager is running.
 */
package com.elralio.albumsxk.download;

import android.content.Context;

import com.elralio.albumsxk.bean.DownloadBean;
import com.elralio.albumsxk.bean.GroupDownloadBean;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 自定义下载代理类
 * */
public class DownloadAgent4Custom {
	private Context mContext;
	/**
	 * Written by addNewDownload and read by doDownload during the same call to build each save
	 * path.
	 */
	private String mTargetPath = null;
	private GroupDownloadBean mGBean;
	private DownloadManager manager;
	public DownloadAgent4Custom(Context mContext){
		this.mContext = mContext;
		manager = new DownloadManager(mContext);
	}
	/**
	 * 添加待下载的任务组
	 * @param gBean 任务组
	 * @param targetPath 下载目标路径
	 * */
	public void addNewDownload(GroupDownloadBean gBean, String targetPath){
		// A null targetPath or a null group does nothing at all; no callback is told.
		if(targetPath != null){
			this.mTargetPath = targetPath;
			this.mGBean = gBean;
			if(mGBean !=null ){
				List<DownloadBean> taskList = mGBean.getTaskList();
					for(DownloadBean b: taskList){
						// Every file of the group shares the group's one callback, so it hears one
						// onSucceed or onFailed per file.
						doDownload(b,mGBean.getCallback());
					}
			}
		}
	}
	/**
	 * 停止所有下载任务
	 * */
	public void stopDownload(){
		try {
			manager.stopAllDownload();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Canonical paths resolve ".." and links, so for dir "/a" the name "../b" gives "/b", which
	 * does not start with "/a/" and is rejected. The trailing separator keeps "/ab/x" from passing
	 * for "/a", and an IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String name) {
		try {
			String base = new File(dir + "/").getCanonicalPath();
			String path = new File(dir + "/" + name).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return path.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	private void doDownload(DownloadBean bean,final DownloadCallback callback){
		String name = bean.getName();
		// A rejected name is reported as a failure and no download is queued for it.
		if (!isInsideDir(mTargetPath, name)) {
			if (callback != null)
				callback.onFailed("invalid file name: " + name);
			return;
		}
		final DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(bean.getUrl());
		downloadInfo.setAutoRename(false);
		downloadInfo.setAutoResume(true);
		downloadInfo.setFileName(name);
		downloadInfo.setFileSavePath(mTargetPath+"/"+name);

		try {
			manager.addNewDownload(downloadInfo, new RequestCallBack<File>(){

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					if(callback != null)
						callback.onSucceed(responseInfo.result.getAbsolutePath());
					try {
						manager.removeDownload(downloadInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				// The percentage uses integer division after multiplying by 100, so 1999 of 2000
				// bytes reports 99, not 100.
				public void onLoading(long total, long current,
		                boolean isUploading) {
					if(callback != null)
						callback.onLoading(total, current, (int) (100 * current / total));
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					if(callback != null)
						callback.onFailed(msg);
					try {
						manager.removeDownload(downloadInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				
			});
		} catch (DbException e) {
			// If the manager cannot record the task, the error is only printed and the callback is
			// never called.
			e.printStackTrace();
		}
	
	}
}
