/*
 * Gathers device and app facts for analytics through one shared instance. The build fields are
 * fixed when the instance is made, and the other values are read from the system on each call. The
 * app, channel and version ids come from the analysis Constant class.
 */
package com.elralio.analysis.data;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.elralio.analysis.form.Constant;

import java.io.File;

/**
 * 此类描述的是：设备与应用信息
 */
public class InfoCollector {
	private static InfoCollector instance;

	public final String Brand = Build.BRAND;
	public final String Model = Build.MODEL;
	public final String Board = Build.BOARD;
	public final String OSVersion = String.valueOf(Build.VERSION.SDK_INT);

	public static synchronized InfoCollector getInstance() {
		if (instance == null) {
			instance = new InfoCollector();
		}
		return instance;
	}

	/**
	 * The device's Android id; null when the device has none.
	 */
	public String getUserID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * "aid=..|cid=.." from the ids ElralioAnalysisAgent.init was given; null before that.
	 */
	public String getAppAndChannel(Context context) {
		// Either id below zero yields null; for example, AID 3 and CID 7 give aid=3|cid=7.
		if (Constant.AID < 0 || Constant.CID < 0) {
			return null;
		}
		return "aid=" + Constant.AID + "|cid=" + Constant.CID;
	}

	/**
	 * The version ElralioAnalysisAgent.init was given.
	 */
	public int getVersion(Context context) {
		return Constant.VID;
	}

	public String getROMVersion() {
		return Build.DISPLAY;
	}

	public String getCPUName() {
		return Build.HARDWARE;
	}

	public String getDisplayInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * 内存总量，单位MB
	 */
	public long getRAMSize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Converts bytes to MB with two divisions by 1024, rounding down; for example, 2147483648
		// bytes gives 2048.
		return info.totalMem / 1024 / 1024;
	}

	/**
	 * 内部存储总量，单位MB
	 */
	public long getROMSize() {
		StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		// Measures the partition that holds the data directory, converted to MB the same way as
		// RAM.
		return sf.getTotalBytes() / 1024 / 1024;
	}

	public boolean hasRoot() {
		// Checks only for an su file in these two system paths, and is true if either one exists.
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}
}
