package com.elralio.albumsxk.view.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 此类描述的是：翻页动画基类。页面停在原位，由子类按位置改变其外观。
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

	/**
	 * @param position -1 is one page to the left, 0 the page in view, 1 one page to the right
	 */
	protected abstract void onTransform(View page, float position);

	@Override
	public void transformPage(View page, float position) {
		// Cancels the pager's own sliding, so the pages lie on top of each other.
		page.setTranslationX(page.getWidth() * -position);
		// Called after the translation, so subclasses change how the page looks but not where it
		// sits.
		onTransform(page, position);
	}
}
