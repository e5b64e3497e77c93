/*
 * Static values shared across the update code: three integer IDs that start at -1, and the
 * SharedPreferences key strings that DataProvider and DownloadUtil read and write.
 */
package com.elralio.update.form;

public class Constant {
	
	public static int CID = -1;
	public static int AID = -1;
	public static int VID = -1;
	
	public static String SP_UPDATE_APK_PATH = "update_apk_path";
	public static String SP_IGNORED_DATE = "ignored_date";
	public static String SP_CID = "cid";
	public static String SP_AID = "aid";
	public static String DOWNLOAD = "download";
	
}
