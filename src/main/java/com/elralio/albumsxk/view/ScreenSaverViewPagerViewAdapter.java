/*
 * Reuses the album pager's page loading unchanged and only passes the screensaver layout with its
 * image and loading view ids.
 */
package com.elralio.albumsxk.view;

import android.content.Context;

import com.elralio.albumsxk.R;

/**
 * 此类描述的是：屏保翻页的适配器，页面与相册相同，用屏保自己的布局
 */
public class ScreenSaverViewPagerViewAdapter extends AlbumViewPagerViewAdapter {

	public ScreenSaverViewPagerViewAdapter(Context context) {
		super(context, R.layout.view_screensaver_viewpager_item, R.id.screensaver_adapter_iv_image,
				R.id.screensaver_adapter_pb_loading);
	}
}
