/*
 * Chooses a root folder for the app's files and builds named subfolders (images, config, ads,
 * favorites) beneath it, creating them on demand. getStorage tries shared external storage, the
 * external cache, the internal cache and a fixed internal cache path, in that order, moving on
 * whenever the folder cannot be made. It also offers recursive deletion and a free-space figure in
 * megabytes for that root.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    private static final String FOLDER_PARENT = "ElralioAlbum";

    private static final String FOLDER_APP = "app";

    private static final String FOLDER_IMAGE = "image";

    private static final String FOLDER_CONFIG = "config";

    private static final String FOLDER_AD = "ad";

    private static final String FOLDER_FAVORITES = "favorites";

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Each stage appends the parent folder and calls mkdirs; if that fails the path does not exist
     * and the next stage takes over. Shared external storage is used only when it is mounted, not
     * removable, and write permission is granted. The last stage always assigns a path, so the
     * result is never null but may be a folder that does not exist.
     */
    public static File getStorage(Context context) {
        File appRootDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                && hasExternalStoragePermission(context)
                && !Environment.isExternalStorageRemovable()) {
            appRootDir = Environment.getExternalStorageDirectory();
            if (appRootDir != null && appRootDir.exists()) {
                appRootDir = new File(appRootDir, FOLDER_PARENT);
                appRootDir.mkdirs();
            }
        }
        if (appRootDir == null || !appRootDir.exists()) {

            appRootDir = context.getExternalCacheDir();
            if (appRootDir != null && appRootDir.exists()) {
                appRootDir = new File(appRootDir, FOLDER_PARENT);
                appRootDir.mkdirs();
            }
        }
        if (appRootDir == null || !appRootDir.exists()) {
            appRootDir = context.getCacheDir();
            if (appRootDir != null && appRootDir.exists()) {
                appRootDir = new File(appRootDir, FOLDER_PARENT);
                appRootDir.mkdirs();
            }
        }
        if (appRootDir == null || !appRootDir.exists()) {
            // Last resort built from the package name; if this folder is missing too, the path
            // itself is returned without the parent folder.
            String cacheDirPath = "/data/data/" + context.getPackageName()
                    + "/cache";
            appRootDir = new File(cacheDirPath);
            if (appRootDir != null && appRootDir.exists()) {
                appRootDir = new File(appRootDir, FOLDER_PARENT);
                appRootDir.mkdirs();
            }
        }
        return appRootDir;
    }

    /**
     * Returns null only when the subfolder is missing and cannot be created; NameUtils caches this
     * result.
     */
    public static File getImageStorage(Context context) {
        File imageRootDir = StorageUtils.getStorage(context);
        if (imageRootDir != null) {
            imageRootDir = new File(imageRootDir, FOLDER_IMAGE);
            if (!imageRootDir.exists()) {
                if (!imageRootDir.mkdirs()) {
                    imageRootDir = null;
                }
            }
        }
        return imageRootDir;
    }

    /**
     * Unlike getStorage, this skips the permission check and falls back straight to the private
     * directory from getDir, which the platform creates if needed.
     */
    public static File getAppStorage(Context context) {
        File appRootDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && (!Environment.isExternalStorageRemovable())) {
            appRootDir = Environment.getExternalStorageDirectory();
            if (appRootDir != null && appRootDir.exists()) {
                appRootDir = new File(appRootDir, FOLDER_PARENT
                        + File.separator + FOLDER_APP);
                appRootDir.mkdirs();
            }
        }
        if (appRootDir == null || !appRootDir.exists()) {
            appRootDir = context.getDir(FOLDER_APP, Context.MODE_PRIVATE);
        }
        return appRootDir;
    }

    public static File getConfigStorage(Context context) {
        File configRootDir = StorageUtils.getStorage(context);
        if (configRootDir != null) {
            configRootDir = new File(configRootDir, FOLDER_CONFIG);
            if (!configRootDir.exists()) {
                if (!configRootDir.mkdirs()) {
                    configRootDir = null;
                }
            }
        }
        return configRootDir;
    }

    public static File getAdStorage(Context context) {
        File adRootDir = StorageUtils.getStorage(context);
        if (adRootDir != null) {
            adRootDir = new File(adRootDir, FOLDER_AD);
            if (!adRootDir.exists()) {
                if (!adRootDir.mkdirs()) {
                    adRootDir = null;
                }
            }
        }
        return adRootDir;
    }

    public static File getFavoritesStorage(Context context) {
        File dir = StorageUtils.getStorage(context);
        if (dir != null) {
            dir = new File(dir, FOLDER_FAVORITES);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    dir = null;
                }
            }
        }
        return dir;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Children are deleted before their folder because File.delete cannot remove a non-empty
     * directory. A delete that returns false is not reported, while an exception aborts the whole
     * walk, so some files may remain.
     */
    public static void deleteFiles(File file) {
        try {
            if (file != null && file.exists())
            {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File cf : files)
                            deleteFiles(cf);
                    }
                    file.delete();
                }
                else
                {
                    file.delete();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取可用存储空间,单位MB
     */
    public static int getAvailableStorage(Context context) {

        File sdcardDir = getStorage(context);
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Multiplied as long before dividing, then truncated: 1,000,000 free blocks of 4096 bytes
        // give 4,096,000,000 / 1,048,576 = 3906 MB.
        int sizeM = (int) (availCount * blockSize / 1024 / 1024);
        return sizeM;
    }
}
