/*
 * Picks a directory for downloaded update files and returns its absolute path, or null. The first
 * choice is a folder under external storage, used only when that storage is mounted and not
 * removable. Otherwise an app-private directory is used.
 */
package com.elralio.update.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    private final static String FOLDER_UPDATE = "updateDownload";

    /**
     * 获取更新文件存储地址
     */
    public static String getUpdateStoragePath(Context context) {
        String location = null;
        File dir = getDiskCacheDir(context);
        if (dir != null && dir.exists()) {
            location = dir.getAbsolutePath();
        }
        return location;
    }

    private static File getDiskCacheDir(Context context) {
        File file = null;
        // Removable media is skipped even when it is mounted.
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !Environment.isExternalStorageRemovable();
        if (externalStorageAvailable) {
            file = Environment.getExternalStorageDirectory();
            if(file != null && file.exists()) {
                file = new File(file, FOLDER_UPDATE);
                file.mkdirs();
            }
        }
        // If mkdirs failed, the subfolder does not exist, so this check moves on to the private
        // directory.
        if (file == null || !file.exists()) {
            file = context.getDir(FOLDER_UPDATE, Context.MODE_PRIVATE);
        }
        if (file == null || !file.exists()) {
            file = null;
        }
        return file;
    }

}
