/*
 * Wraps android.util.Log and System.out behind a constant debug flag. Each log level has one
 * variant with a context-derived tag and one with an empty tag.
 */
package com.elralio.update.utils;

import android.content.Context;
import android.util.Log;

public class LogUtils {

	/**
	 * Setting this to false silences every method in this class.
	 */
	private static final boolean isDebug = true;

	/**
	 * The tag is the simple class name of the given context, so the context must be non-null.
	 */
	public static void e(Context context, String msg) {
		if (isDebug) {
			Log.e(context.getClass().getSimpleName(), msg);
		}
	}

	/**
	 * The tagless variants log with an empty tag.
	 */
	public static void e(String msg) {
		if (isDebug) {
			Log.e("", msg);
		}
	}

	public static void i(Context context, String msg) {
		if (isDebug) {
			Log.i(context.getClass().getSimpleName(), msg);
		}
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i("", msg);
		}
	}

	public static void w(Context context, String msg) {
		if (isDebug) {
			Log.w(context.getClass().getSimpleName(), msg);
		}
	}

	public static void w(String msg) {
		if (isDebug) {
			Log.w("", msg);
		}
	}

	public static void v(Context context, String msg) {
		if (isDebug) {
			Log.v(context.getClass().getSimpleName(), msg);
		}
	}

	public static void v(String msg) {
		if (isDebug) {
			Log.v("", msg);
		}
	}

	public static void d(Context context, String msg) {
		if (isDebug) {
			Log.d(context.getClass().getSimpleName(), msg);
		}
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d("", msg);
		}
	}

	/**
	 * Writes to standard output instead of a tagged Log level.
	 */
	public static void p(String msg) {
		if (isDebug) {
			System.out.println(msg);
		}
	}
}
