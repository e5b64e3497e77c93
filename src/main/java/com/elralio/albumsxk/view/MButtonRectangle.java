/*
 * A Button that always uses the mview_button_rectangle drawable; it is set after the superclass
 * constructor, so it replaces any background given in XML.
 */
package com.elralio.albumsxk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.elralio.albumsxk.R;

/**
 * 此类描述的是：矩形按钮，可用遥控器选中，选中时背景变色
 */
public class MButtonRectangle extends Button {

	public MButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.mview_button_rectangle);
	}
}
