/*
 * Maps album IDs to folders and image files under the shared image storage directory, and decides
 * whether an album has been fully saved there. The File and String variants both resolve the image
 * root through StorageUtils once and cache it in a static field, so later calls reuse the first
 * result. An album counts as complete only when its folder holds every expected image plus one
 * empty marker file, which createMarkFileInAlbum writes.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;

import com.elralio.albumsxk.databases.ImgInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class NameUtils {

    /**
     * Name of the empty marker file whose presence in an album folder means the download finished;
     * it counts as one extra entry in the folder listing.
     */
    private static final String DOWNLOAD_FINISH_TAG = ".hlog";

    /**
     * 本地相册目录文件夹位置
     */
    private static File image_path = null;

    /**
     * 获取本地相册文件夹
     * 
     * @param context
     *            上下文
     * @param album_id
     *            相册ID
     */
    public static File getAlbumFromStorage(Context context, int album_id)
    {
        if (image_path == null)
        {
            image_path = StorageUtils.getImageStorage(context);
        }
        // For album 12 this gives the folder "h12" inside the image root.
        return new File(image_path, "h" + album_id);

    }

    /**
     * 获取相册中图片文件
     * 
     * @param context
     *            上下文
     * @param album_id
     *            相册ID
     * @param img_name
     *            图片名称
     */
    public static File getImageFromStorage(Context context, int album_id, String img_name)
    {
        return new File(getAlbumFromStorage(context, album_id), img_name);

    }

    /**
     * 获取本地相册文件夹
     * 
     * @param context
     *            上下文
     * @param album_id
     *            相册ID
     */
    public static String getAlbumPathFromStorage(Context context, int album_id)
    {
        if (image_path == null)
        {
            image_path = StorageUtils.getImageStorage(context);
        }
        // Same layout as getAlbumFromStorage, but built as a string joined with "/".
        return image_path + "/h" + album_id;

    }

    /**
     * 获取相册中图片文件
     * 
     * @param context
     *            上下文
     * @param album_id
     *            相册ID
     * @param img_name
     *            图片名称
     */
    public static String getImagePathFromStorage(Context context, int album_id, String img_name)
    {
        return getAlbumPathFromStorage(context, album_id) + "/" + img_name;

    }

    /**
     * 判断相册是否已经存在于磁盘了
     */
    public static boolean isAlbumExistsOnDisks(Context context, int album_id, List<ImgInfo> to_download_list)
    {
        // An empty list returns false even if the folder and marker exist.
        int to_download_count = to_download_list.size();
        if (to_download_count <= 0)
        {
            return false;
        }
        boolean isSuccess = false;
        File album_to_save = getAlbumFromStorage(context, album_id);
        if (album_to_save != null && album_to_save.exists())
        {
            File[] album_download_list = album_to_save.listFiles();
            File file_finish = new File(album_to_save, NameUtils.DOWNLOAD_FINISH_TAG);
            // The entry count must match exactly: for 20 expected images the folder must list 21
            // entries, so any extra or missing file makes the album count as incomplete.
            if (file_finish != null && file_finish.exists() && album_download_list != null && album_download_list.length == to_download_count + 1)//比图片多一个.hlog 成功标示文件
            {
                isSuccess = true;
                File file_mark;
                // The count alone is not enough, so each expected file name is checked; the first
                // missing one ends the loop with false.
                for (ImgInfo imgInfo : to_download_list)
                {
                    file_mark = new File(NameUtils.getImagePathFromStorage(context, album_id, imgInfo.getFile_name()));
                    if (file_mark == null || !file_mark.exists())
                    {
                        isSuccess = false;
                        break;
                    }

                }
            }
            album_download_list = null;
        }
        return isSuccess;
    }

    /**
     * 创建一个空的标示文件到相册下
     * 
     * @param context
     *            上下文
     */
    public static void createMarkFileInAlbum(Context context, int album_id)
    {
        File file_mark;
        File album_to_save = getAlbumFromStorage(context, album_id);
        // The marker is written only into an existing album folder and the folder is not created
        // here. Since isAlbumExistsOnDisks treats the marker as completion, this call belongs
        // after all images are saved.
        if (album_to_save.exists())
        {
            file_mark = new File(album_to_save, NameUtils.DOWNLOAD_FINISH_TAG);
            if (!file_mark.exists())
            {
                try
                {
                    // A false return (file already there) and an IOException are both only logged;
                    // the caller gets no result.
                    if (file_mark.createNewFile())
                    {
                        LogUtils.e("创建成功");

                    }
                    else
                    {
                        LogUtils.e("创建失败");

                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    LogUtils.e("创建失败");

                }
            }
        }
    }

}
