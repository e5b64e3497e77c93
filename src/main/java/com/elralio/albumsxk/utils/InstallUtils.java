/*
 * Installs an apk through InstallUtil, tells whether a package is installed, and launches a
 * package's main activity.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elralio.update.utils.InstallUtil;

public class InstallUtils {
	/**
	 * 安装apk
	 */
	public static void installApp(Context context, String filePath) {
		InstallUtil.installApp(context, filePath);
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
			// next line means it is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 启动应用
	 */
	public static void startApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// NEW_TASK lets a context that is not an activity, such as a service, start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
