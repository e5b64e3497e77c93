/*
 * A ViewPager whose executeKeyEvent always returns false, so arrow and tab keys never turn pages
 * here and pass on to the screen instead; touch paging is unchanged.
 */
package com.elralio.albumsxk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 此类描述的是：相册使用的ViewPager。遥控器的方向键不在这里翻页，而是交给界面处理（提示、收藏、详情）。
 */
public class ElralioViewPager extends ViewPager {

	public ElralioViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		return false;
	}
}
