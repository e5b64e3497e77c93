/*
 * Shows a list of image records in a pager that turns pages on its own: a Timer task posts message
 * 1 to a Handler every timeInterval ms, and the handler moves to the next page or jumps to page 0
 * without animation after the last. Calls to scrollNext or scrollPre with autoChange set, and
 * every touch, restart that timer. On release, a touch is reported as an upward swipe or a tap,
 * and pager events are forwarded to the registered listeners. The image list is shared with the
 * adapter, so the data methods change it and then notify or replace the adapter.
 */
package com.elralio.albumsxk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.elralio.albumsxk.R;
import com.elralio.albumsxk.databases.ImgInfo;
import com.elralio.albumsxk.utils.LogUtils;
import com.elralio.albumsxk.view.viewpager.ABaseTransformer;
import com.elralio.albumsxk.view.viewpager.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenSaverViewPagerView extends LinearLayout {

	private Context mContext;

	private ElralioViewPager mViewPager;

	/**
	 * Same list object handed to the adapter, so in-place changes here are what the adapter shows
	 * after a notify.
	 */
	private ArrayList<ImgInfo> imgInfos = new ArrayList<ImgInfo>();
	private ScreenSaverViewPagerViewAdapter screenSaverViewPagerViewAdapter;

	private Timer mTimer = null;

	/**
	 * Copy of the pager position, refreshed from the pager only when a page move runs.
	 */
	public int currentIndex = 0;
	private Handler mHandler;

	private OnScreenSaverPageChangeListener screenSaverPageChangeListener;
	private OnScreenSaverHandPageChangeListener screenSaverHandPageChangeListener;

	private FixedSpeedScroller scroller = null;
	/**
	 * Delay in ms before the first automatic turn and between turns; a change applies at the next
	 * scheduling.
	 */
	private long timeInterval = 15000;

	public void setTimeInterval(long timeInterval) {
		this.timeInterval = timeInterval;
	}

	/**
	 * 获取当前位置
	 * 
	 * @return 当前位置
	 */
	public int getCurrentIndex() {
		// Reads the pager directly, since the currentIndex field can lag behind swipes.
		return mViewPager.getCurrentItem();
	}
	
	/**
	 * 设置viewpager切换动画
	 */
	public void setScrollerAnimation(ABaseTransformer transformer) {
		mViewPager.setPageTransformer(true,transformer);
	}

	/**
	 * 往右翻页
	 * @param autoChange 是否重置自动滚动时间
	 */
	public void scrollNext(boolean autoChange) {
		if (autoChange) {
			resetAutoScroll();
		}
		if (imgInfos.size() != 0) {
			currentIndex = mViewPager.getCurrentItem();
			// On the last page it jumps to 0 without animation or hand-listener call; with 5
			// images at index 4 it goes to 0.
			if (imgInfos.size() - 1 == currentIndex) {
				setCurrentItem(0, false);
			} else {
				currentIndex++;
				setCurrentItem(currentIndex);
				if (screenSaverHandPageChangeListener != null) {
					screenSaverHandPageChangeListener
							.onHandScreenSaverPageSelected(currentIndex);
				}
			}
		}
	}

	/**
	 * 往左翻页
	 * @param autoChange 是否重置自动滚动时间
	 */
	public void scrollPre(boolean autoChange) {
		if (autoChange) {
			resetAutoScroll();
		}

		if (imgInfos.size() != 0) {
			currentIndex = mViewPager.getCurrentItem();
			// At page 0 nothing happens, so backward paging does not wrap.
			if (currentIndex > 0) {
				currentIndex--;
				setCurrentItem(currentIndex);
				if (screenSaverHandPageChangeListener != null) {
					screenSaverHandPageChangeListener
							.onHandScreenSaverPageSelected(currentIndex);
				}
			}
		}
	}

	public ScreenSaverViewPagerView(Context context) {
		super(context);
		init(context);
	}

	public ScreenSaverViewPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	int startX, endX;
	int startY, endY;
	private void init(Context context) {
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_screensaver_viewpager, this);
		mViewPager = (ElralioViewPager) findViewById(R.id.screensaver_viewpager_vp);

		mViewPager.setOnPageChangeListener(new PageChangeListener());

		screenSaverViewPagerViewAdapter = new ScreenSaverViewPagerViewAdapter(
				mContext);
		// The adapter gets the still-empty list; setData or addData fill it later.
		screenSaverViewPagerViewAdapter.setData(imgInfos);
		mViewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()== MotionEvent.ACTION_DOWN) {
		            //取得按下时的坐标
		            startX = (int)event.getX();
		            startY = (int)event.getY();
		            // Any touch pushes the next automatic turn a full interval away.
		            resetAutoScroll();
		        }else if(event.getAction() == MotionEvent.ACTION_UP){
					endX = (int) event.getX();
					endY = (int) event.getY();

					// Sideways travel must be at most 100 px: down at (50,400), up at (70,250)
					// moves 20 across and 150 up, firing onPageUp; under 100 px vertically fires
					// onPageOK; a downward move of 100 px or more fires neither.
					if (Math.abs(startX - endX) <=100) {
						if (startY - endY > 100) {
							LogUtils.e("up");
							if (screenSaverPageChangeListener != null) {
								screenSaverPageChangeListener.onPageUp();
							}
						} else if (Math.abs(startY - endY) < 100) {
							if (screenSaverPageChangeListener != null) {
								screenSaverPageChangeListener.onPageOK();
							}
						}
					}
		        }
				// Returning false lets the pager still handle the event and scroll.
				return false;
			}
		});

		mViewPager.setAdapter(screenSaverViewPagerViewAdapter);
		initHandle();
	}

	/**
	 * 自动翻页
	 */
	public void resetAutoScroll() {
		// Creates the timer on first use; either way it cancels the pending task and schedules a
		// new one, since a TimerTask can be scheduled only once.
		if (mTimer == null) {
			mTimer = new Timer();
			if (refreshTask != null) {
				refreshTask.cancel();
			}
			refreshTask = new RefreshTask();
			mTimer.scheduleAtFixedRate(refreshTask, timeInterval, timeInterval);
		} else {
			if (refreshTask != null) {
				refreshTask.cancel();
			}
			refreshTask = new RefreshTask();
			mTimer.scheduleAtFixedRate(refreshTask, timeInterval, timeInterval);
		}
	}

	/**
	 * 开始自动翻页
	 * @return 是否开始自动翻页
	 */
	public boolean startAutoScroller() {
		boolean isStart = false;
		// Starts only when no timer exists and returns false otherwise.
		if (mTimer == null) {
			mTimer = new Timer();
			if (refreshTask != null) {
				refreshTask.cancel();
			}
			refreshTask = new RefreshTask();
			mTimer.scheduleAtFixedRate(refreshTask, timeInterval, timeInterval);
			isStart = true;
		}
		return isStart;
	}

	/**
	 * 停止自动翻页
	 * @return	是否停止自动翻页
	 */
	public boolean stopAutoScroller() {
		boolean isStop = false;
		if (mTimer != null) {
			// Cancelling the Timer drops its scheduled task; nulling it lets a later start create
			// a new one.
			mTimer.cancel();
			mTimer = null;
			isStop = true;
		}
		return isStop;
	}

	private RefreshTask refreshTask;
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread, so it only posts message 1 and the page change happens in
			// the handler.
			mHandler.sendEmptyMessage(1);
		}
	};

	public void initHandle() {
		setScrollerTime(700);
		mHandler = new Handler() {
			
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				// Same wrap rule as scrollNext, without restarting the timer or calling the hand
				// listener.
				if (msg.what == 1) {
					if (imgInfos.size() != 0) {
						currentIndex = mViewPager.getCurrentItem();

						if (imgInfos.size() - 1 == currentIndex) {
							currentIndex = 0;
							setCurrentItem(currentIndex,false);
						} else {
							currentIndex++;
							setCurrentItem(currentIndex);
						}

					}
				}
			}
		};
	}

	/**
	 * 翻到指定页面,并显示翻页动画
	 * @param position 页面标签
	 */
	private void setCurrentItem(int position) {
		mViewPager.setCurrentItem(position);
	}

	/**
	 * 翻到指定页面
	 * @param position 页面标签
	 * @param showAnim 是否显示动画
	 */
	private void setCurrentItem(int position, boolean showAnim) {
		mViewPager.setCurrentItem(position, showAnim);
	}
	
	/**
	 * 翻页动画时间
	 */
	public void setScrollerTime(int scrollerTime){
		// Swaps ViewPager's private mScroller field by reflection for a FixedSpeedScroller once;
		// later calls only change its duration, and any reflection error is ignored.
		try {
			if (scroller!=null) {
				scroller.setTime(scrollerTime);
			}else {
				Field mScroller = null;
					mScroller = ViewPager.class.getDeclaredField("mScroller");
					mScroller.setAccessible(true);
						scroller = new FixedSpeedScroller(
								mViewPager.getContext(),
								new AccelerateInterpolator());
						scroller.setTime(scrollerTime);
						mScroller.set(mViewPager, scroller);
			}
		} catch (Exception e) {

		} 
	}
	
	/**
	 * Checked before each add, so a list of 19,990 plus a batch of 50 ends at 20,040.
	 */
	public static final int MAX_VALUE = 20000;

	public void setData(ArrayList<ImgInfo> imgInfos) {
		if (imgInfos != null) {
			// Keeps the caller's list object itself rather than copying it.
			this.imgInfos = imgInfos;
			screenSaverViewPagerViewAdapter.setData(this.imgInfos);
			screenSaverViewPagerViewAdapter.notifyDataSetChanged();
		}

	}
	
	public void addData(ArrayList<ImgInfo> imgInfos) {
		if (imgInfos != null && this.imgInfos.size() < MAX_VALUE) {
			this.imgInfos.addAll(imgInfos);
			screenSaverViewPagerViewAdapter.notifyDataSetChanged();
		}
	}

	public void addData(ImgInfo imgInfo) {
		if (imgInfo != null && this.imgInfos.size() < MAX_VALUE) {
			this.imgInfos.add(imgInfo);
			screenSaverViewPagerViewAdapter.notifyDataSetChanged();
		}
	}
	
	public void resetData() {
		if (imgInfos != null) {
			this.imgInfos.clear();
			// Installs a new adapter on the pager, then gives it the same now-empty list.
			screenSaverViewPagerViewAdapter = new ScreenSaverViewPagerViewAdapter(
					mContext);
			mViewPager.setAdapter(screenSaverViewPagerViewAdapter);
			screenSaverViewPagerViewAdapter.setData(this.imgInfos);
		}
	}

	public void clearData() {
		if (imgInfos != null) {
			this.imgInfos.clear();
		}
		// Setting the adapter again makes the pager drop the pages it holds for the cleared list.
		mViewPager.setAdapter(screenSaverViewPagerViewAdapter);
		mViewPager.removeAllViews();
	}

	public void setOnScreenSaverPageChangeListener(OnScreenSaverPageChangeListener screenSaverPageChangeListener) {
		this.screenSaverPageChangeListener = screenSaverPageChangeListener;
	}

	public void setOnScreenSaverHandPageChangeListener(
			OnScreenSaverHandPageChangeListener screenSaverHandPageChangeListener) {
		this.screenSaverHandPageChangeListener = screenSaverHandPageChangeListener;
	}

	/**
	 * Forwards pager events; onPageScrolled passes only the position, not the offsets.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		public PageChangeListener() {
			super();
		}

		@Override
		public void onPageSelected(int position) {
			if (screenSaverPageChangeListener != null) {
				screenSaverPageChangeListener
						.onPageScreenSaverSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			if (screenSaverPageChangeListener != null) {
				screenSaverPageChangeListener
						.onPageScreenSaverScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			if (screenSaverPageChangeListener != null) {
				screenSaverPageChangeListener
						.onPageScreenSaverScrolled(position);
			}
		}

	}

	/**
	 * Receives pager events plus the touch gestures: onPageUp for an upward swipe, onPageOK for a
	 * tap.
	 */
	public interface OnScreenSaverPageChangeListener {
		void onPageScreenSaverSelected(int position);

		void onPageScreenSaverScrollStateChanged(int state);

		void onPageScreenSaverScrolled(int position);
		
		void onPageUp();
		
		void onPageOK();
	}

	/**
	 * Called only for moves made by scrollNext and scrollPre, not for the wrap to page 0 or timer
	 * turns.
	 */
	public interface OnScreenSaverHandPageChangeListener {
		void onHandScreenSaverPageSelected(int position);
	}
}
