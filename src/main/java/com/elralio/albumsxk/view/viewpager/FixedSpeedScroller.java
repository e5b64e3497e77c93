/*
 * A Scroller that runs every page scroll for mDuration milliseconds, 500 unless setTime changes
 * it.
 */
package com.elralio.albumsxk.view.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 此类描述的是：固定翻页时长的Scroller，替换ViewPager的mScroller使用
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * 设置翻页时长，单位毫秒
	 */
	public void setTime(int time) {
		mDuration = time;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration the caller requests is discarded in favour of mDuration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
