/*
 * Hands a downloaded APK to the system installer through a view intent, after checking that the
 * file exists and the package manager can parse it as an archive.
 */
package com.elralio.update.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallUtil {
	/**
	 * 调用系统安装器安装apk
	 */
	public static void installApp(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when the context is not an activity, such as a service or the application.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 已下载的apk是否完整可用
	 */
	public static boolean isAPKUseful(Context context, String filePath) {
		return new File(filePath).exists()
				&& context.getPackageManager().getPackageArchiveInfo(filePath, 0) != null;
	}
}
