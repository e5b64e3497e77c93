/*
 * Holds one shared xUtils database handle for albumsxk.db at schema version 1, with transactions
 * allowed.
 */
package com.elralio.albumsxk.databases;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 此类描述的是：数据库单例
 */
public class DbHelper {
	public static String DB_NAME = "albumsxk.db";
	private static final int VERSION = 1;

	private static DbUtils instance;

	/**
	 * Creates the handle on the first call and returns that same object afterwards, so a later
	 * caller's context is ignored; synchronized stops two threads from both creating it.
	 */
	public static synchronized DbUtils getDbUtils(Context context) {
		if (instance != null)
			return instance;
		instance = DbUtils.create(context, DB_NAME, VERSION, new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					}
				});
		instance.configAllowTransaction(true);
		return instance;
	}

}
