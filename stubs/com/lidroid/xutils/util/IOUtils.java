/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: closes a stream and drops any error that closing raises.
 */
package com.lidroid.xutils.util;

import java.io.Closeable;

public class IOUtils {
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable e) {
			}
		}
	}
}
