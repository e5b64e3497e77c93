package com.elralio.update.form;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 此类描述的是：更新请求所需的应用信息
 */
public class InfoCollector {
	private static InfoCollector instance;

	public static synchronized InfoCollector getInstance() {
		if (instance == null) {
			instance = new InfoCollector();
		}
		return instance;
	}

	/**
	 * The ids ElralioUpdateAgent was given: { aid, cid }, or null when it was given none.
	 */
	public String[] getAppAndChannel(Context context) {
		if (Constant.AID < 0 || Constant.CID < 0) {
			return null;
		}
		return new String[] { String.valueOf(Constant.AID), String.valueOf(Constant.CID) };
	}

	/**
	 * The version ElralioUpdateAgent was given, else the package's version code.
	 */
	public int getVersion(Context context) {
		if (Constant.VID >= 0) {
			return Constant.VID;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
