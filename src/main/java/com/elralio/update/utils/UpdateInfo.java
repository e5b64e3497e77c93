/*
 * Carries one update's details as public strings that the constructor sets in parameter order. The
 * size is kept as text, not as a number.
 */
package com.elralio.update.utils;

public class UpdateInfo {

    public String packageName;//应用包名
    public String versionName;//版本号
    public String downloadURL;//更新安装包下载路径
    public String upgrading;//更新内容
    public String fileSize;//安装包大小

    public UpdateInfo(String pkg_name, String version_name, String url, String upgrading, String filesize) {
        this.packageName = pkg_name;
        this.versionName = version_name;
        this.downloadURL = url;
        this.upgrading = upgrading;
        this.fileSize = filesize;
    }

}
