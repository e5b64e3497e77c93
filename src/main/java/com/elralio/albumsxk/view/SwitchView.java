/*
 * setChecked only stores the state and calls invalidate; onDraw then picks the drawables and
 * places the thumb. The view does no click handling of its own.
 */
package com.elralio.albumsxk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elralio.albumsxk.R;

/**
 * 此类描述的是：开关控件。背景和滑块按开关状态取自SwitchView属性，打开时滑块在右，关闭时在左。
 */
public class SwitchView extends View {
	private Drawable backgroundOn;
	private Drawable backgroundOff;
	private Drawable thumbOn;
	private Drawable thumbOff;
	private int thumbWidth;
	private int thumbHeight;
	private boolean checked = false;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
		backgroundOn = a.getDrawable(R.styleable.SwitchView_backgroundOn);
		backgroundOff = a.getDrawable(R.styleable.SwitchView_backgroundOff);
		thumbOn = a.getDrawable(R.styleable.SwitchView_thumbOn);
		thumbOff = a.getDrawable(R.styleable.SwitchView_thumbOff);
		// A size of 0, the default when the attribute is missing, makes onDraw size the thumb from
		// the view height instead.
		thumbWidth = a.getDimensionPixelSize(R.styleable.SwitchView_thumbWidth, 0);
		thumbHeight = a.getDimensionPixelSize(R.styleable.SwitchView_thumbHeight, 0);
		a.recycle();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		Drawable background = checked ? backgroundOn : backgroundOff;
		// A missing drawable attribute leaves null, and that part is simply not drawn.
		if (background != null) {
			background.setBounds(0, 0, w, h);
			background.draw(canvas);
		}
		Drawable thumb = checked ? thumbOn : thumbOff;
		if (thumb != null) {
			// For example, a 120x60 view with no thumb size set gets a 60x60 thumb, which spans x
			// 60 to 120 when checked and 0 to 60 when not; a thumbHeight of 40 is centred at top
			// (60-40)/2 = 10.
			int tw = thumbWidth > 0 ? Math.min(thumbWidth, w) : h;
			int th = thumbHeight > 0 ? Math.min(thumbHeight, h) : h;
			int left = checked ? w - tw : 0;
			int top = (h - th) / 2;
			thumb.setBounds(left, top, left + tw, top + th);
			thumb.draw(canvas);
		}
	}
}
