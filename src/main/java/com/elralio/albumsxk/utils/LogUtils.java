/*
 * Static logging entry points for the usual levels, each with and without a class argument; every
 * method body is empty, so a call returns without producing output.
 */
package com.elralio.albumsxk.utils;

public class LogUtils {
	private static final boolean isDebug = false;

	public static void w(String info) {
	}

	public static void w(Class<?> cla, String info) {
	}

	public static void v(String info) {
	}

	public static void v(Class<?> cla, String info) {
	}

	public static void e(String info) {
	}

	public static void e(Class<?> cla, String info) {
	}

	public static void d(String info) {
	}

	public static void d(Class<?> cla, String info) {
	}

	public static void i(String info) {
	}

	public static void i(Class<?> cla, String info) {
	}
}
