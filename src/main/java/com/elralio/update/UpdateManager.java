/*
 * Fetches update info, chooses how to apply it and downloads the package. checkUpdate posts the
 * header parameters only when the network is up and dp reports no ignored update. It hands the
 * parsed info, or null on failure, to the listener. startUpdate first reuses a saved APK that
 * InstallUtil accepts by opening the dialog in install-only mode. Otherwise it deletes the file
 * and then either downloads silently or opens the dialog, which calls back into doUpdateDownload.
 * A single lazily created DownloadUtil serves both download paths.
 */
package com.elralio.update;

import android.content.Context;
import android.widget.Toast;

import com.elralio.kernal01.kernal01;
import com.elralio.update.form.Constant;
import com.elralio.update.form.Format;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.elralio.update.utils.LogUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.elralio.update.utils.DataProvider;
import com.elralio.update.utils.DownloadListener;
import com.elralio.update.utils.DownloadUtil;
import com.elralio.update.utils.InstallUtil;
import com.elralio.update.utils.JsonParser;
import com.elralio.update.utils.Language;
import com.elralio.update.utils.MyProgress;
import com.elralio.update.utils.NetworkUtil;
import com.elralio.update.utils.SharedPrefreUtils;
import com.elralio.update.utils.UpdateInfo;

import java.io.File;

public class UpdateManager {
	private Context mContext;

	private int language;

	private HttpUtils httpUtils;
	private DataProvider dp;
	private boolean isSilent = false;
	private DownloadUtil downloadUtil;

	public UpdateManager(Context context, boolean isSilentUpdate, int language) {
		mContext = context;
		httpUtils = new HttpUtils();
		dp = DataProvider.getInstance(context);

		isSilent = isSilentUpdate;

		this.language = language;
	}

	public void checkUpdate(final UpdateCheckListener listener) {
		if (NetworkUtil.isNetworkEnable(mContext)) {
			// While an ignored update is reported, no request is sent and the listener is never
			// called.
			if (!dp.hasIgnoredUpdate()) {
				RequestParams params = Format.getHeader(mContext, dp);
				if (params != null && httpUtils != null) {
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://update-info.example", params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							// A null body does not reach the listener. Otherwise whatever
							// JsonParser returns is forwarded.
							if (result != null && listener != null) {
								UpdateInfo updateInfo = JsonParser.parseUpdateInfo(result);
								listener.onUpdate(updateInfo);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (listener != null) {
								// On failure the listener receives null.
								listener.onUpdate(null);
							}
						}

					});
				}
			}
		}
	}

	/**
	 * 函数：准备更新函数
	 * @param updateInfo 升级信息
	 * @param listener 更新接口
	 */
	public void startUpdate(UpdateInfo updateInfo, UpdateListener listener) {
		String path = SharedPrefreUtils.getString(mContext, Constant.SP_UPDATE_APK_PATH, null);
		if (path != null) {
			// A usable saved APK forces silent mode, so the dialog's OK installs this path
			// directly. With a null listener neither onView nor the dialog runs, yet the method
			// still returns here.
			if (InstallUtil.isAPKUseful(mContext, path)) {
				if (listener != null) {
					listener.onView();
					LogUtils.e("下载过，启动更新界面，强制转换为静默模式启动");
					kernal01.actionStart(mContext, this, true, updateInfo, path, language );
				}
				return;
			} else {
				// An unusable file is deleted and its preference cleared, so later runs do not try
				// it again.
				File uselessApk = new File(path);
				if (uselessApk.exists())
					uselessApk.delete();
				SharedPrefreUtils.putString(mContext, Constant.SP_UPDATE_APK_PATH, null);
			}

		}

		if (isSilent) {
			LogUtils.e("后台静默下载....");
			// In silent mode the callbacks only log. No dialog opens and no install is started
			// here.
			String url = updateInfo.downloadURL;
			if (url != null) {
				if (downloadUtil == null) {
					downloadUtil = new DownloadUtil(mContext);
				}
				downloadUtil.doUpdateDownload(httpUtils, url, new DownloadListener() {

					@Override
					public void onDone(String filePath) {
						LogUtils.e("静默下载完成...");
					}

					@Override
					public void onLoading(int percent) {
						LogUtils.e("静默下载中...");
					}
				});
			}
		} else {
			LogUtils.e("普通模式启动更新界面");
			// The normal mode passes no path, so OK in the dialog triggers doUpdateDownload.
			// onView runs after the launch.
			kernal01.actionStart(mContext, this, false, updateInfo, null, language);

			if (listener != null) {
				listener.onView();
			}
		}
	}
	
	
	/**
	 * 函数：更新下载函数
	 * @param updateInfo 升级信息
	 * @param progress 进度条接口
	 * @param lan 国际化语言
	 * 
	 */
	public void doUpdateDownload(UpdateInfo updateInfo, final MyProgress progress, final Language lan) {
		// Created on first use and kept, so it is shared with the silent path in startUpdate.
		if (downloadUtil == null) {
			downloadUtil = new DownloadUtil(mContext);
		}
		if (updateInfo != null) {
			String url = updateInfo.downloadURL;
			if (url != null) {
				downloadUtil.doUpdateDownload(httpUtils, url, new DownloadListener() {

					@Override
					public void onLoading(int percent) {
						if (progress != null) {
							progress.setProgress(percent);
						}
					}

					@Override
					public void onDone(String filePath) {
						// A null filePath counts as a failed download and shows lan.networkError;
						// otherwise the file is installed. In both cases actionFinish closes the
						// dialog.
						if (filePath == null) {
							Toast.makeText(mContext, lan.networkError, Toast.LENGTH_LONG).show();
						} else {
							InstallUtil.installApp(mContext, filePath);
						}
						kernal01.actionFinish();
					}
				});
			}
		}
	}
}
