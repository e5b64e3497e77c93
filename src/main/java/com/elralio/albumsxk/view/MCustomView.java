/*
 * A plain View with only the two-argument constructor, so it can be inflated from XML but not
 * built from a Context alone.
 */
package com.elralio.albumsxk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 此类描述的是：自定义控件基类
 */
public class MCustomView extends View {

	public MCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
