/*
 * Writes images into the directory returned by StorageUtils.getFavoritesStorage, either by
 * compressing a Bitmap or by copying bytes from a file path or an InputStream. After each
 * successful write it can also register the file with MediaStore and the media scanner. Every save
 * method returns 0 when it wrote a new file, 2 when a file of that name already exists (it is
 * never overwritten), and 1 otherwise. saveDefaultFavorites feeds the asset images default5.jpg
 * down to default1.jpg through the stream overload of copyFile. Gallery registration always runs
 * after the output stream is closed.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lidroid.xutils.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 保存图片
public class ImageSaveUtils {
    // 保存图片到收藏目录
    public static int saveBitmap(Context context, Bitmap bitmap, String fileName, boolean isPng) {
        // The state starts at 1 so that a missing directory, an exception or a failed compress all
        // report failure; only the branches below set it to 2 or 0.
        int state = 1;
        File dir = StorageUtils.getFavoritesStorage(context);
        if (dir != null && dir.exists()) {
            File imageFile = new File(dir.getAbsolutePath(), fileName);
            // An existing file is left untouched and is not registered with the gallery again.
            if (imageFile.exists()) {
                state = 2;
            } else {
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(imageFile);
                    boolean written;
                    // Quality 75 only matters for JPEG, because Android's PNG encoder is lossless
                    // and ignores the quality value.
                    if (isPng) written = bitmap.compress(Bitmap.CompressFormat.PNG, 75, fileOutputStream);
                    else written = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
                    fileOutputStream.flush();
                    // The stream is closed here so the file is complete before it is checked and
                    // registered; the closeQuietly in finally covers paths where an exception
                    // skipped this line.
                    fileOutputStream.close();
                    // When compress returns false, the file just created is removed so a later
                    // call with the same name does not get 2 for a broken file.
                    if (!written) {
                        imageFile.delete();
                        return state;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return state;
                } catch (IOException e) {
                    e.printStackTrace();
                    return state;
                } catch (Exception e) {
                    e.printStackTrace();
                    return state;
                } finally {
                    IOUtils.closeQuietly(fileOutputStream);
                }

                // Registration runs only when SharedPrefreUtils.getBoolean returns true for
                // "image_save_switch", with true passed as its third argument. A
                // FileNotFoundException from insertImage is only logged, and the state still
                // becomes 0 because the file itself was written.
                if (SharedPrefreUtils.getBoolean(context, "image_save_switch", true)) {
                    try {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile.getAbsolutePath())));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // This line is reached only after a successful compress and close.
                state = 0;
            }
        }
        return state;
    }

    // 创建需要 assets/default?.jpg 文件
    public static void saveDefaultFavorites(Context context){
        // Each asset is handled on its own: a missing asset makes open throw an IOException, which
        // is logged, and the loop moves on to the next number.
        for (int i = 5; i >= 1; i--) {
            try {
                InputStream is = context.getAssets().open("default"+i+".jpg");
                // The return code is ignored here, so a default image already in the favorites
                // directory is left as it is (state 2); the stream copyFile left open is closed.
                copyFile(context,is,"default"+i+".jpg");
                IOUtils.closeQuietly(is);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    // 复制文件到收藏目录
    public static int copyFile(Context context, String oldFilesPath, String fileName) {
        int state = 1;
        File dir = StorageUtils.getFavoritesStorage(context);
        if (dir != null && dir.exists()) {
            File oldFile = new File(oldFilesPath);
            // A source path that does not exist leaves the state at 1.
            if (oldFile.exists()) {
                File newFile = new File(dir, fileName);
                if (newFile.exists()) {
                    state = 2;
                } else {
                    InputStream inStream = null;
                    FileOutputStream fs = null;
                    try {
                        int bytesum = 0;
                        int byteread = 0;
                        inStream = new FileInputStream(oldFile); //读入原文件
                        fs = new FileOutputStream(newFile);
                        byte[] buffer = new byte[2048];
                        // The loop copies in 2048-byte chunks until read returns -1. bytesum is
                        // only the running total that gets printed; for example, a 5000-byte
                        // source prints 2048, 4096 and 5000.
                        while ( (byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; //字节数 文件大小
                            System.out.println(bytesum);
                            fs.write(buffer, 0, byteread);
                        }

                        fs.flush();
                        state = 0;
                    }
                    catch (Exception e) {
                        System.out.println("复制单个文件操作出错");
                        e.printStackTrace();
                        return state;
                    }
                    finally {
                        // Both streams are closed on success and on failure, before the gallery
                        // registration below reads newFile.
                        IOUtils.closeQuietly(fs);
                        IOUtils.closeQuietly(inStream);
                    }

                    if (SharedPrefreUtils.getBoolean(context, "image_save_switch", true)) {
                        try {
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), newFile.getAbsolutePath(), newFile.getName(), null);
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newFile.getAbsolutePath())));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return state;
    }

    // 复制文件到收藏目录
    public static int copyFile(Context context, InputStream oldFileStream, String fileName) {
        int state = 1;
        File dir = StorageUtils.getFavoritesStorage(context);
        // A null stream returns 1 without creating any file.
        if (dir != null && dir.exists() && oldFileStream != null) {
            File newFile = new File(dir, fileName);
            if (newFile.exists()) {
                state = 2;
            } else {
                // The caller's stream is closed in the finally block only once a copy is
                // attempted. When the method returns 1 or 2 early, the stream stays open and the
                // caller must close it.
                InputStream inStream = oldFileStream;
                FileOutputStream fs = null;
                try {
                    int bytesum = 0;
                    int byteread = 0;
                    fs = new FileOutputStream(newFile);
                    byte[] buffer = new byte[2048];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }

                    fs.flush();
                    // This line is reached only after the whole stream has been written and
                    // flushed.
                    state = 0;
                }
                catch (Exception e) {
                    System.out.println("复制单个文件操作出错");
                    e.printStackTrace();
                    return state;
                }
                finally {
                    IOUtils.closeQuietly(fs);
                    IOUtils.closeQuietly(inStream);
                }

                // The gallery registration here follows the same rule as in saveBitmap and runs
                // after both streams are closed.
                if (SharedPrefreUtils.getBoolean(context, "image_save_switch", true)) {
                    try {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), newFile.getAbsolutePath(), newFile.getName(), null);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newFile.getAbsolutePath())));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return state;
    }
}
