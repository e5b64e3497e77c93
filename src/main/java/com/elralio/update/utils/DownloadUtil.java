/*
 * Downloads an update APK through xUtils HttpUtils into the update storage directory. It saves the
 * chosen path in SharedPreferences and passes progress and completion to a DownloadListener.
 */
package com.elralio.update.utils;

import android.content.Context;

import com.elralio.update.form.Constant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public class DownloadUtil {

	private Context mContext;

	public DownloadUtil(Context context) {
		this.mContext = context;
	}

	public void doUpdateDownload(HttpUtils httpUtils, String url,
			final DownloadListener listener) {
		File storage = new File(StorageUtil.getUpdateStoragePath(mContext));
		String path = null;
		// The file name is the package name, then the current time in seconds, then .apk. The path
		// is stored before the download starts.
		if (storage != null && storage.exists()) {
			path = storage.getAbsolutePath() + "/" + mContext.getPackageName()
					+ System.currentTimeMillis() / 1000 + ".apk";
			SharedPrefreUtils.putString(mContext,
					Constant.SP_UPDATE_APK_PATH, path);
		}
		// Nothing is started, and the listener is never called, when storage is missing or the url
		// or httpUtils is null.
		if (httpUtils != null && url != null && path != null) {
			httpUtils.download(url, path, false, false,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							if (listener != null) {
								listener.onDone(responseInfo.result
										.getAbsolutePath());
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (listener != null) {
								// The percentage is computed in long before the int cast, so 250
								// of 1000 bytes gives 25.
								listener.onLoading((int) (100 * current / total));
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (listener != null) {
								// Failure is reported as onDone(null), the same callback used for
								// success.
								listener.onDone(null);
							}
						}
					});
		}
	}

}
