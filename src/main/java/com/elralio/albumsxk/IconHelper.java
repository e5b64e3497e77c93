/*
 * Builds one BitmapUtils on the application context the first time it is asked for, then hands
 * that same instance to every caller; the method is synchronized so two threads can't each create
 * one.
 */
package com.elralio.albumsxk;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 此类描述的是：共用的BitmapUtils单例
 */
public class IconHelper {
	private static BitmapUtils instance;

	public static synchronized BitmapUtils getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapUtils(context.getApplicationContext());
		}
		return instance;
	}
}
