/*
 * Fades pages by their distance from the centre: position 0.25 gives alpha 0.75, and pages one or
 * more pages away are invisible.
 */
package com.elralio.albumsxk.view.viewpager;

import android.view.View;

/**
 * 此类描述的是：淡入淡出的翻页动画
 */
public class AlphaOutTranformer extends ABaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f - Math.abs(position));
	}
}
