/*
 * Holds shared constants: SharedPreferences key names for switches, download flags, check times
 * and cached JSON metadata, plus server addresses, the screensaver service action and the refresh
 * interval. All of them are compile-time static finals. Changing a key string means values already
 * saved under the old key are no longer found.
 */
package com.elralio.albumsxk;

public class Constant {
	
	
	/**
	 * A compile-time switch whose value is fixed here rather than read from preferences.
	 */
	public static final boolean SETTING_SHOW_SCREENSAVER = true;
	
	
	/** 欢迎页已经显示 */
	public static final String SP_SHOW_WELCOME_PAGES = "show_welcome_0";

	/** sp设置：图片自动更换开关 */
	public static final String SP_IMAGE_AUTO_CAROUSEL_ON = "image_carousel_switch";
	/** sp设置：保存到系统相册开关 */
	public static final String SP_IMAGE_STORE_TO_SYSTEM_ALBUM_ON = "image_save_switch";
	/** sp设置：自动清理图片开关 */
	public static final String SP_AUTO_CLEAN_IMAGE_CACHE_ON = "cache_clean_switch";
	/** sp设置：屏幕保护开关 */
	public static final String SP_SCREENSAVER_ON = "screensaver_switch";
	/** sp设置：是否下载Focus */
	public static final String SP_FOCUS_DOWNLOADED = "focus_downloaded";
	/** sp设置：是否下载SpeedUp */
	public static final String SP_HISPEED_DOWNLOADED = "hispeed_downloaded";
	/** sp设置：是否下载WeatherTV */
	public static final String SP_WEATHERTV_DOWNLOADED = "weathertv_downloaded";

	/** sp存储：loading图更新检测时间 */
	public static final String SP_LAST_CHECK_TIME_LOADING = "checktime_loading";
	/** sp存储：screensaver图更新检测时间 */
	public static final String SP_LAST_CHECK_TIME_SCREENSAVER = "checktime_screensaver";
	/** sp存储：category数据 */
	public static final String SP_CATEGORY_GROUP = "category_group";
	/** sp存储：用户收藏id表 */
	public static final String SP_ID_GROUP = "id_group";
		
	
	/** SharedPreferences：磁盘空间不足 */
	public static final String KEY_IS_DISK_FULL = "key_is_disk_full";
	
	
	/** SharedPreferences：分类数据获取间隔 */
	public static final String KEY_MAIN_GET_TIMEINTERVAL = "key_mian_get_timeinterval";
	
	/** SharedPreferences：分类JSON数据的时间戳 */
	public static final String KEY_MAIN_JSON_TIMESTAMP = "key_main_json_timestamp";
	/**
	 * These pair with KEY_MAIN_JSON_TIMESTAMP as keys for the category JSON's totals.
	 */
	public static final String KEY_MAIN_JSON_AD_TOTAL = "key_main_json_ad_total";
	/**
	 * Like the key above, this key string has to match wherever the value is read back.
	 */
	public static final String KEY_MAIN_JSON_ALBUM_TOTAL = "key_main_json_album_total";

	
	/** SharedPreferences：屏保数据获取间隔 */
	public static final String KEY_SCREENSAVER_GET_TIMEINTERVAL = "key_screensaver_get_timeinterval";
	
	
	/** SharedPreferences：屏保JSON数据的时间戳 */
	public static final String KEY_SCREENSAVER_JSON_TIMESTAMP = "key_screensaver_json_timestamp";
	/**
	 * These are the screensaver copies of the category keys above, with the same ad and album
	 * split.
	 */
	public static final String KEY_SCREENSAVER_JSON_AD_TOTAL = "key_screensaver_json_ad_total";
	/**
	 * This key is separate from KEY_MAIN_JSON_ALBUM_TOTAL, so the two totals are stored apart.
	 */
	public static final String KEY_SCREENSAVER_JSON_ALBUM_TOTAL = "key_screensaver_json_album_total";
	
	
	/** 下载Focus */
	public static final String URL_DOWNLOAD_FOCUS = "http://www.vendor.example/for_albums/Focus.apk";
	/** 下载SpeedUp */
	public static final String URL_DOWNLOAD_SPEEDUP = "http://www.vendor.example/for_albums/hispeed.apk";
	/** 下载WeatherTV */
	public static final String URL_DOWNLOAD_WEATHERTV = "http://www.vendor.example/for_albums/WeatherTV.apk";
	
	/** 获取JSON数据 */
	public static final String MAIN_JSON_URL = "http://4k-info.vendor.example/";
	
	/** 公司主页 */
	public static final String URL_COMPANY_HOME = "http://www.vendor.example";
	
	/** 更新和屏保文件地址 */
	public static final String URL_LOADINGAD = "http://update-info.vendor.example";
	/**
	 * This holds the same address as URL_LOADINGAD but is a separate constant, so either one can
	 * be changed without touching the other.
	 */
	public static final String URL_SCREENSAVER = "http://update-info.vendor.example";
	
	
	
	/** 定义Action屏保Service，实现屏保功能  */  
	public static final String ACTION_SERVICE_SCREENSAVER = "com.elralio.albumsxk.action.screensaverservice";
	
	
	/** 免责声明 */
	public static final String URL_DISCLAIMER = "http://bbs.forum.example/thread-137386-1-1.html";
	
	/** 6小时获取一次新数据 */
	public static final long MAIN_GET_TIMEINTERVAL = 1000 * 60 * 60 * 6;

}
