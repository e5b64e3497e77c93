package com.elralio.update.form;

import android.content.Context;

/**
 * 此类描述的是：更新请求所需的应用信息
 */
public class InfoCollector {
	private static InfoCollector instance;

	/**
	 * Created on first use; synchronized so threads racing on that first call still share one
	 * instance.
	 */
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
		// A negative AID or CID counts as not given, so both must be set for any ids to be
		// returned.
		if (Constant.AID < 0 || Constant.CID < 0) {
			return null;
		}
		// Always aid first, then cid, as decimal strings.
		return new String[] { String.valueOf(Constant.AID), String.valueOf(Constant.CID) };
	}

	/**
	 * The version ElralioUpdateAgent was given.
	 */
	public int getVersion(Context context) {
		return Constant.VID;
	}
}
