/*
 * Reports whether the device has a connected active network, read from the ConnectivityManager
 * system service.
 */
package com.elralio.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * 当前网络是否已连接
	 */
	public static boolean isNetworkEnable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// No active network gives null, which counts as disconnected.
		return info != null && info.isConnected();
	}

	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
