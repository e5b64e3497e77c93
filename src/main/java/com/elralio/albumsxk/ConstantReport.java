/*
 * Holds string keys under which usage events are reported, such as category and detail clicks,
 * favourites, each settings switch, promotion downloads, help, about and screensaver display.
 * Events are told apart only by these strings, so changing a value, including the ones spelled
 * "cilck", starts a new event name.
 */
package com.elralio.albumsxk;

public class ConstantReport {

	/** 后台获取JSON数据错误 */
	public static final String KEY_JSON_ERROR = "key_json_error";

	/** 点击分类 */
	public static final String KEY_CLICK_CATEGORY = "key_cilck_category";
	/** 点击详情 */
	public static final String KEY_CLICK_DETAIL = "key_click_detail";

	/** 收藏图片次数 */
	public static final String KEY_FAVORITES_IMAGE_TIMES = "key_favorites_image_times";
	/** 分类为空 */
	public static final String KEY_CATEGORY_NULL = "key_category_null";

	/** 点击设置项 */
	public static final String KEY_CLICK_SETTING = "key_cilck_setting";
	/** 设置中点击-自动切换图片 */
	public static final String KEY_IMAGE_CAROUSEL_SWITCH = "key_image_carousel_switch";
	/** 设置中点击-保存到系统相册 */
	public static final String KEY_IMAGE_SAVE_SWITCH = "key_image_save_switch";
	/** 设置中点击-自动清理图片 */
	public static final String KEY_IMAGE_CLEAN_SWITCH = "key_image_clean_switch";
	/** 设置中点击-屏幕保护 */
	public static final String KEY_SCREENSAVER_SWITCH = "key_screensaver_switch";

	/** 点击推广 */
	public static final String KEY_DOWNLOAD_FOCUS = "key_download_focus";
	/**
	 * Click event for the SpeedUp promotion, grouped under the promotion comment above.
	 */
	public static final String KEY_DOWNLOAD_SPEEDUP = "key_download_speedup";
	/**
	 * Click event for the WeatherTV promotion.
	 */
	public static final String KEY_DOWNLOAD_WEATHER = "key_download_weather";

	/** 点击帮助 */
	public static final String KEY_CLICK_HELP = "key_cilck_help";

	/** 点击关于 */
	public static final String KEY_CLICK_ABOUT = "key_cilck_about";
	
	/** 点击收藏按钮 */
	public static final String KEY_CLICK_FAVORITES = "key_cilck_favorites";
	
	/** 屏幕保护弹出 */
	public static final String KEY_SCREENSAVER_SHOW = "key_screensaver_show";

}
