/*
 * Answers three questions about the active network: whether one is available, whether one is
 * connected, and whether it is Wi-Fi.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elralio.update.utils.NetworkUtil;

public class NetWorkUtils {
	/**
	 * 是否有可用的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
		// No active network gives null, which counts as unavailable.
		return info != null && info.isAvailable();
	}

	/**
	 * 网络是否已连接
	 */
	public static boolean isNetworkConnected(Context context) {
		return NetworkUtil.isNetworkEnable(context);
	}

	/**
	 * 当前连接是否为Wi-Fi
	 */
	public static boolean isWifiAvailable(Context context) {
		NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
		// Wi-Fi requires a connected network, not merely an available one.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
