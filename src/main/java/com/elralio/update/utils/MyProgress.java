/*
 * A custom View draws a horizontal progress bar along its bottom edge, with a percentage label at
 * the end of the filled part. setProgress clamps the value to 0–100, builds the label and calls
 * postInvalidate. onDraw then places the label and bars using the width and height recorded in
 * onMeasure. The constructors take bar thickness and text size directly instead of reading them
 * from attributes.
 */
package com.elralio.update.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class MyProgress extends View {

	int progress = 0;
	float barHeight = 0;
	float textSize = 0;
	/**
	 * The label width is recomputed from the text bounds on every draw.
	 */
	int textWidth = 0;
	int width = 0;
	int height = 0;
	int colorReachedBar = Color.BLUE;
	int colorUnreachedBar = Color.WHITE;
	int colorText = Color.GREEN;
	String text;
	Paint paintText;
	Paint paintBar;
	Rect rect;

	public MyProgress(Context ct, float barHeight, float textSize) {
		super(ct);
		this.init(barHeight, textSize);

	}

	public MyProgress(Context ct, AttributeSet attrs, float barHeight,
			float textSize) {
		super(ct, attrs);
		this.init(barHeight, textSize);

	}

	public MyProgress(Context ct, AttributeSet attrs, int defStyle,
			float barHeight, float textSize) {
		super(ct, attrs, defStyle);
		this.init(barHeight, textSize);
	}

	/**
	 * measure的时候记录下view的宽、高
	 * 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.width = this.getMeasuredWidth();
		this.height = this.getMeasuredHeight();
	}

	/**
	 * 
	 * @param barHeight
	 *            progressbar的高度
	 * @param textSize
	 */
	private void init(float barHeight, float textSize) {
		this.barHeight = barHeight;
		this.textSize = textSize;
		this.paintText = new Paint();
		this.paintBar = new Paint();
		this.paintText.setColor(this.colorText);
		this.paintText.setTextSize(this.textSize);
		this.rect = new Rect();
		// Starting at 0 makes text non-null before the first onDraw.
		this.setProgress(0);
	}

	/**
	 * 
	 * @param progress
	 *            进度0-100 将progress转换成文字， 并求出文字的坐标和长度
	 */
	private void setText(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > 100) {
			progress = 100;
		}

		this.progress = progress;
		// The label gets one space on each side, so 42 becomes " 42% ".
		this.text = " " + progress + "% ";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 获得文字外包框，即文字的长宽高
		paintText.getTextBounds(text, 0, this.text.length(), rect);
		// 获得文字总长度
		textWidth = rect.centerX() * 2;
		// 已完成长度
		int x = (width * this.progress) / 100;
		// 计算文字纵坐标，保证文字上下居中;进度0%是坐标y点=文字的centerY
		int y = height / 2 - rect.centerY();
		// 完成进度小于100%情况
		if ((textWidth + x) <= width) {

			// This branch runs when the label fits after x. For example, width 500 and progress 40
			// give x = 200: the label is drawn at 200 and the unfilled bar runs from 200 +
			// textWidth to 500.
			if (this.progress != 0) {// 0%就不画文字了
				canvas.drawText(this.text, x, y, paintText);
				// 画完成进度
				paintBar.setColor(this.colorReachedBar);
				paintBar.setStrokeWidth(this.barHeight);
				// Bars are drawn at y = height, the view's bottom edge.
				canvas.drawLine(0, this.height, x, this.height, paintBar);
			}
			// 画未完成
			paintBar.setColor(this.colorUnreachedBar);
			// The unfilled part uses half the thickness of the filled part.
			paintBar.setStrokeWidth(this.barHeight / 2);
			// At 0% no label is drawn and the unfilled bar spans the full width.
			if (this.progress != 0) {
				canvas.drawLine(textWidth + x, this.height, this.width,
						this.height, paintBar);
			} else {
				canvas.drawLine(0, this.height, this.width, this.height,
						paintBar);
			}
		} else {
			// 100%情况
			canvas.drawText(this.text, this.width - textWidth, y, paintText);
			// 画完成进度
			paintBar.setColor(this.colorReachedBar);
			// In the overflow branch, the label is pinned flush right and the filled bar ends
			// where the label begins. No unfilled bar is drawn here, even below 100% when the
			// label would not fit.
			paintBar.setStrokeWidth(this.barHeight);
			canvas.drawLine(0, this.height, this.width - textWidth, this.height,
					paintBar);
		}
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// synchronized serializes concurrent calls, and postInvalidate lets those calls come from
		// any thread.
		setText(progress);
		this.postInvalidate();
	}

}
