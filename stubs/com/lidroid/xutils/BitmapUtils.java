/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: owns the bitmap disk cache folder under the app's cache and clears it.
 */
package com.lidroid.xutils;

import android.content.Context;

import java.io.File;

public class BitmapUtils {
	private final File diskCacheDir;

	public BitmapUtils(Context context) {
		diskCacheDir = new File(context.getCacheDir(), "xBitmapCache");
	}

	public void clearDiskCache() {
		// Deletes at once on this thread; xUtils clears on a background task.
		delete(diskCacheDir);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
