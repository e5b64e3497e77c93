/*
 * A process-wide singleton reads and writes the update IDs and the ignore-update timestamp in
 * SharedPreferences through SharedPrefreUtils, using the keys from Constant.
 */
package com.elralio.update.utils;

import android.content.Context;

import com.elralio.update.form.Constant;

public class DataProvider {
	private static DataProvider instance = null;
	private Context mContext;

	private DataProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * The instance is created with double-checked locking; the first caller's Context is kept and
	 * contexts passed later are ignored.
	 */
	public static DataProvider getInstance(Context context) {
		if (instance == null) {
			synchronized (DataProvider.class) {
				if (instance == null)
					instance = new DataProvider(context);

			}
		}
		return instance;
	}

	/**
	 * Returns {aid, cid} only when both are stored; otherwise it returns null.
	 */
	public String[] getID() {
		String[] idArray = null;
		String aid = SharedPrefreUtils.getString(mContext,
				Constant.SP_AID, null);// 获取aid
		String cid = SharedPrefreUtils.getString(mContext,
				Constant.SP_CID, null);// 获取cid
		if (aid != null && cid != null) {
			idArray = new String[2];
			idArray[0] = aid;
			idArray[1] = cid;
		}
		return idArray;
	}

	public void saveID(String aid, String cid) {
		// Nothing is written unless both IDs are non-null.
		if (cid == null || aid == null) {
			return;
		}
		SharedPrefreUtils.putString(mContext, Constant.SP_AID, aid);
		SharedPrefreUtils.putString(mContext, Constant.SP_CID, cid);
	}

	public boolean hasIgnoredUpdate() {
		boolean isIgnored = false;
		long ignored_date = SharedPrefreUtils.getLong(mContext,
				Constant.SP_IGNORED_DATE, 0L);
		if (ignored_date > 0) {
			long now=System.currentTimeMillis();
			// The window is three days, 259200000 ms, which still fits in an int. An expired stamp
			// is reset to 0 so later calls skip the check.
			if (now - ignored_date < 1000 * 60 * 60 * 24 * 3) {
				isIgnored = true;
			} else {
				SharedPrefreUtils.putLong(mContext,
						Constant.SP_IGNORED_DATE, 0L);
			}
		}
		return isIgnored;

	}
}
