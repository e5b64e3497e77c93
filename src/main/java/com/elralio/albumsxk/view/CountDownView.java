package com.elralio.albumsxk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Draws a countdown number over a circular arc that fills, then empties, once per count. When the
 * count reaches 0 it signals the callback's handler.
 */
public class CountDownView extends View {

	/**
	 * 半径
	 */
	private float radius;
	/**
	 * 宽
	 */
	private int width;
	/**
	 * 高
	 */
	private int height;
	/**
	 * 中心画笔
	 */
	private Paint paintNum;
	/**
	 * 数字信息
	 */
	private int current = 0;
	/**
	 * 圆弧画笔
	 */
	private Paint paintPoint;
	/**
	 * 圆弧区域
	 */
	private RectF oval = null;
	private float fontTotalHeight = 0;
	/**
	 * 控制暂停
	 */
	private boolean isPaused = false;
	/**
	 * 暂停已停下倒计时，继续时重新开始
	 */
	private boolean isStopped = false;
	/**
	 * 控制递增角度
	 */
	private boolean isIncreasedArc = true;
	/**
	 * 进度
	 */
	private int arcStep = 0;

	/**
	 * 倒计时Handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isPaused) {
				isStopped = true;
				return;
			}
			if (current > 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Each count draws 37 frames (arcStep 0..36) about 30 ms apart, around 1.1
						// s per number. Each frame sweeps 10 more degrees, for 360 in all.
						arcStep = 0;
						while (arcStep <= 36) {
							postInvalidate();// 告诉界面更新
							arcStep++;
							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Flipping the mode makes counts alternate between growing the arc and
						// shrinking it.
						isIncreasedArc = !isIncreasedArc;
						// current is decremented before the next message is sent, so the next
						// count reads the new value. isPaused is only checked when a message
						// arrives, so pausing takes effect after the current count ends.
						current--;
						handler.sendEmptyMessage(0);
					}
				}).start();
			} else {
				postInvalidate();// 告诉界面更新
			}
		}
	};

	public CountDownView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paintNum = new Paint();
		// 样式
		paintNum.setStyle(Paint.Style.STROKE);
		// 字体大小
		paintNum.setTextSize(radius);
		// 字体颜色
		paintNum.setColor(Color.WHITE);

		paintPoint = new Paint();
		paintPoint.setColor(Color.WHITE);
		paintPoint.setStrokeWidth(radius / 5);
		paintPoint.setAlpha(60);
		paintPoint.setAntiAlias(true);// 消除锯齿
		paintPoint.setDither(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Size is read only once, so later size changes of the view are ignored.
		if (width == 0) {
			width = getWidth();
			height = getHeight();
			radius = Math.min(height, width) / 2.0f;

			paintNum.setTextSize(radius);
		}
		if (current > 0) {
			if (oval == null) {
				oval = new RectF(width / 2 - radius * 0.9f, height / 2 - radius
						* 0.9f, width / 2 + radius * 0.9f, height / 2 + radius
						* 0.9f);
			}

			if (isIncreasedArc) {
				canvas.drawArc(// 递增
						oval, -90, arcStep * 10, true, paintPoint);
			} else {
				if (arcStep <= 36) {
					canvas.drawArc(// 递减
							oval, -90 + arcStep * 10, 360 - arcStep * 10, true,
							paintPoint);
				}
			}
			if (fontTotalHeight == 0) {
				Paint.FontMetrics fontMetrics = paintNum.getFontMetrics();
				// 画笔字体实际高度
				fontTotalHeight = (fontMetrics.bottom - fontMetrics.top);
			}

			// Offsetting by a quarter of the font height roughly centres a single digit on the
			// circle.
			canvas.drawText(current + "", width / 2 - fontTotalHeight / 4,
					height / 2 + fontTotalHeight / 4, paintNum);
		} else if (callback != null) {
			callback.handler.sendEmptyMessage(callback.msgCode);
			// 只通知一次结束
			callback = null;
		}
	}

	private UICallBack callback;

	/**
	 * 开启倒计时
	 * 
	 * @param current
	 * @param callback
	 */
	public void startCountDown(int current, UICallBack callback) {
		this.callback = callback;
		this.current = current;
		if (handler != null) {
			handler.obtainMessage(0).sendToTarget();
		}
	}

	/**
	 * [暂停倒计时]
	 */
	public void pauseCountDown() {
		isPaused = true;
	}

	/**
	 * [继续倒计时]
	 */
	public void resumeCountDown() {
		// Starts the next count only if the pause has stopped the countdown; a count still running
		// goes on by itself.
		isPaused = false;
		if (handler != null && isStopped) {
			isStopped = false;
			handler.obtainMessage(0).sendToTarget();
		}
	}

}
