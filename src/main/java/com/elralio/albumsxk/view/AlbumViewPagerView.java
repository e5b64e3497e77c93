/*
 * Shows a list of ImgInfo pages in a ViewPager inflated from view_album_viewpager, advances them
 * on a timer and forwards page events to listeners. A java.util.Timer runs RefreshTask every
 * timeInterval ms. The task only posts message 1 to mHandler, whose handleMessage moves the pager
 * forward and jumps back to page 0 after the last image, unless the image_carousel_switch
 * preference is false. Touches on the pager restart that timer and turn a finished tap or upward
 * drag into OnAlbumPageChangeListener calls. scrollNext and scrollPre step the pager from code and
 * report to OnAlbumHandPageChangeListener.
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
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.albumsxk.view.viewpager.ABaseTransformer;
import com.elralio.albumsxk.view.viewpager.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps a ElralioViewPager of ImgInfo pages with timer-driven auto-advance, touch gesture detection
 * and page callbacks forwarded to the listeners set on it.
 */
public class AlbumViewPagerView extends LinearLayout {
	/**
	 * 普通创建的方式
	 * 
	 * @param context
	 */
	public AlbumViewPagerView(Context context) {
		super(context);
		// Both constructors run init, so the pager, adapter, touch listener, handler and scroller
		// exist before any public method can be called.
		init(context);
	}

	public AlbumViewPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * view
	 */
	private ElralioViewPager mViewPager;
	/**
	 * 适配器
	 */
	private AlbumViewPagerViewAdapter albumViewPagerViewAdapter;
	/**
	 * 最大值
	 */
	public static final int MAX_VALUE = 20000;
	/**
	 * 数据源
	 */
	private ArrayList<ImgInfo> imgInfos = new ArrayList<ImgInfo>();
	/**
	 * 自动滚动部分
	 */
	private Timer mTimer = null;
	/**
	 * At most one task is kept here: every start or reset cancels the previous task before
	 * scheduling a new one.
	 */
	private RefreshTask refreshTask;
	/**
	 * image index
	 */
	public int currentIndex = 0;
	/**
	 * 自主控制
	 */
	private OnAlbumPageChangeListener albumPageChangeListener;
	private OnAlbumHandPageChangeListener albumHandPageChangeListener;
	/**
	 * 自动滚动消息处理部分
	 */
	private Handler mHandler;
	private Context mContext;

	private FixedSpeedScroller scroller = null;
	/**
	 * Delay in milliseconds before the first auto step and between steps, 15 * 1000 = 15000. A new
	 * value reaches only tasks scheduled afterwards, because a scheduled task keeps its period.
	 */
	private long timeInterval = 15 * 1000;

	public void setTimeInterval(long timeInterval) {
		this.timeInterval = timeInterval;
	}

	/**
	 * 获取Position索引
	 * 
	 * @return
	 */
	public int getCurrentIndex() {
		// Reads the pager directly, so it can differ from the public currentIndex field, which
		// only scrollNext, scrollPre and the auto-step handler update.
		return mViewPager.getCurrentItem();
	}

	// 初始化
	private void init(Context context) {
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_album_viewpager,
				this);

		// The inflated layout must supply an ElralioViewPager with this id, or the cast or the
		// next call throws.
		mViewPager = (ElralioViewPager) findViewById(R.id.album_viewpager_vp);
		mViewPager.setOnPageChangeListener(new PageChangeListener());

		albumViewPagerViewAdapter = new AlbumViewPagerViewAdapter(mContext);
		// The adapter is handed the empty imgInfos list now; setData later hands it the caller's
		// list instead.
		albumViewPagerViewAdapter.setData(imgInfos);
		mViewPager.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 手动触点
					startX = (int) event.getX();
					startY = (int) event.getY();
					// Any touch-down restarts the countdown, so no auto step fires within
					// timeInterval of the user touching the pager.
					resetAutoScroll();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					endX = (int) event.getX();
					endY = (int) event.getY();

					// A horizontal move of more than 100 px is left to the pager as a swipe and
					// fires no callback.
					if (Math.abs((startX - endX)) > 100) {
						return false;
					} else {
						// y grows downward, so startY - endY > 100 means the finger rose more than
						// 100 px. For example, start (200, 500) and end (230, 350) give dx 30 and
						// dy 150, so onPageUp fires.
						if (startY - endY > 100) {
							// up
							LogUtils.e("up");
							if (albumPageChangeListener != null) {
								albumPageChangeListener.onPageUp();
							}
						} else if (Math.abs((startY - endY)) < 100) {
							// ok
							if (albumPageChangeListener != null) {
								// Reached when both moves stay under 100 px, which is treated as a
								// tap. A downward move of 100 px or more, or an upward move of
								// exactly 100 px, fires nothing.
								albumPageChangeListener.onPageOK();
							}
						}
					}
				}
				// The event is never consumed, so the pager still scrolls on the same gesture.
				return false;
			}
		});

		/**
		 * 初始化数据
		 */
		mViewPager.setAdapter(albumViewPagerViewAdapter);
		/** 数据初始化 */
		initHandle();
	}

	/**
	 * Coordinates of the last ACTION_DOWN and ACTION_UP, truncated to whole pixels.
	 */
	int startY;
	int endY;
	int startX;
	int endX;

	/**
	 * 设置动画
	 * 
	 * @param animation
	 */
	public void setScrollerAnimation(ABaseTransformer animation) {
		// true asks the pager to draw pages in reverse order while the transformer runs.
		mViewPager.setPageTransformer(true, animation);
	}

	/**
	 * 滚动到下一个
	 * @param isSkip 是否重置自动滚动的相关参数
	 */
	public void scrollNext(boolean isSkip) {
		if(isSkip){
			resetAutoScroll();
		}
		if (imgInfos.size() != 0) {
			currentIndex = mViewPager.getCurrentItem();
			// Wraps only from the last real page. With 5 images at item 4, the pager jumps to 0
			// without animation and the hand listener is not called.
			if (imgInfos.size() - 1 == currentIndex) {
				setCurrentItem(0, false);
			} else {
				// The pre-increment makes currentIndex the target page, for example 2 becomes 3,
				// and that value is both set on the pager and reported.
				setCurrentItem(++currentIndex);
				if(albumHandPageChangeListener!=null){
					albumHandPageChangeListener.onHandPageSelected(currentIndex);
				}
			}
		}
	}

	/**
	 * 滚动到上一个
	 * @param isSkip 是否重置自动滚动的相关参数
	 */
	public void scrollPre(boolean isSkip) {
		if(isSkip){
			resetAutoScroll();
		}
		if (imgInfos.size() != 0) {
			currentIndex = mViewPager.getCurrentItem();
			// No backward wrap: at page 0 nothing moves and no callback fires.
			if (currentIndex > 0) {
				setCurrentItem(--currentIndex);
				if(albumHandPageChangeListener!=null){
					albumHandPageChangeListener.onHandPageSelected(currentIndex);
				}
			}
		}
	}
	/**
	 * 重置自动滚动的重要参数
	 */
	public void resetAutoScroll(){
		// Creates the timer on first use. Both branches cancel any pending task and schedule a
		// fresh one, so the next auto step comes a full timeInterval after this call.
		if (mTimer == null) {
			this.mTimer = new Timer();
			if (this.refreshTask != null) {
				this.refreshTask.cancel();
			}
			this.refreshTask = new RefreshTask();
			this.mTimer.scheduleAtFixedRate(refreshTask, timeInterval,
					timeInterval);
		} else {
			if (this.refreshTask != null) {
				this.refreshTask.cancel();
			}
			this.refreshTask = new RefreshTask();
			this.mTimer.scheduleAtFixedRate(refreshTask, timeInterval,
					timeInterval);

		}
	}
	/**
	 * 启动自动滚动
	 */
	public boolean startAutoScroller() {
		// Unlike resetAutoScroll, this does nothing while a timer exists and returns false, so a
		// running cycle keeps its phase. It returns true only when it starts a new timer.
		if (mTimer == null) {
			this.mTimer = new Timer();
			if (this.refreshTask != null) {
				this.refreshTask.cancel();
			}
			this.refreshTask = new RefreshTask();
			this.mTimer.scheduleAtFixedRate(refreshTask, timeInterval,
					timeInterval);
			return true;
		}
		return false;
	}

	/**
	 * 停止自动滚动
	 */
	public boolean stopAutoScroller() {
		if (mTimer != null) {
			// A cancelled Timer drops its tasks and cannot schedule again, so mTimer is cleared
			// and the next start or reset builds a new one.
			mTimer.cancel();
			mTimer = null;
			return true;
		}
		return false;
	}

	// 初始化处理器
	public void initHandle() {
		/** 设置滚动持续时间 */
		setScrollerTime(700);
		/** 接收处理 */
		mHandler = new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				// The preference is read on every tick, defaulting to true. Turning it off stops
				// the advancing while the timer keeps ticking, and those ticks are ignored.
				if (SharedPrefreUtils.getBoolean(mContext,
						"image_carousel_switch", true) == false)
					return;// 轮播图片未开启
				switch (msg.what) {
				// 1 is the only code that RefreshTask sends.
				case 1:
					if (imgInfos.size() != 0) {
						currentIndex = mViewPager.getCurrentItem();
						// Same wrap rule as scrollNext: after the last image the pager jumps to 0
						// without animation, otherwise it animates one page forward.
						if (imgInfos.size() - 1 == currentIndex) {
							currentIndex = 0;
							setCurrentItem(currentIndex, false);
						} else {
							currentIndex++;
							setCurrentItem(currentIndex);
						}
					}
					break;
				default:
					break;
				}

			}
		};
	}

	private void setCurrentItem(int index) {
		mViewPager.setCurrentItem(index);
	}

	private void setCurrentItem(int index, boolean flag) {
		mViewPager.setCurrentItem(index, flag);
	}

	/**
	 * 设置滚动速度
	 * 
	 * @param scrollerTime
	 */
	public void setScrollerTime(int scrollerTime) {
		// Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller built
		// once and cached in scroller; later calls only change its time. Any exception is
		// swallowed, which leaves the pager's own scroller in place. initHandle calls this with
		// 700.
		try {
			if (scroller != null) {
				scroller.setTime(scrollerTime);
			} else {
				Field mScroller;
				mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				scroller = new FixedSpeedScroller(mViewPager.getContext(),
						new AccelerateInterpolator());
				scroller.setTime(scrollerTime);
				mScroller.set(mViewPager, scroller);
			}
		} catch (Exception e) {
		}
	}

	// 滑动停顿处理
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only posts a message. The pager is
			// moved by mHandler on the looper of the thread that built the view.
			AlbumViewPagerView.this.mHandler.sendEmptyMessage(1);
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			if (albumPageChangeListener != null) {
				albumPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (albumPageChangeListener != null) {
				albumPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (albumPageChangeListener != null) {
				// Only the position is forwarded; positionOffset and positionOffsetPixels are
				// dropped.
				albumPageChangeListener.onPageScrolled(position);
			}
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param sources
	 */
	public void setData(ArrayList<ImgInfo> sources) {
		if(sources!=null){
			// Keeps a reference to the caller's list, so later addData calls add to that same
			// list.
			this.imgInfos = sources;
			albumViewPagerViewAdapter.setData(imgInfos);
			albumViewPagerViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param sources
	 */
	public void addData(ArrayList<ImgInfo> sources) {
		// The cap is checked before adding, so one batch can pass it. For example, 19999 items
		// plus 10 gives 20009, and any further add is refused.
		if (sources != null && imgInfos.size() < MAX_VALUE) {
			this.imgInfos.addAll(sources);
			albumViewPagerViewAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 添加数据
	 * 
	 * @param imgInfo
	 */
	public void addData(ImgInfo imgInfo) {
		if (imgInfo != null && imgInfos.size() < MAX_VALUE) {
			imgInfos.add(imgInfo);
			albumViewPagerViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * [清除数据]<br/>
	 * 介绍：清除数据并重新设置适配器
	 */
	public void resetData(){
		if(imgInfos!=null){
			// Empties the list in place, then builds a fresh adapter and sets it on the pager
			// before handing it the emptied list.
			imgInfos.clear();
			albumViewPagerViewAdapter = new AlbumViewPagerViewAdapter(mContext);
			mViewPager.setAdapter(albumViewPagerViewAdapter);
			albumViewPagerViewAdapter.setData(imgInfos);
		}
	}
	
	/**
	 * 清除ViewPager缓存数据
	 */
	public void clearData() {
		if (imgInfos != null) {
			imgInfos.clear();
		}
		// Setting the adapter again makes the pager drop the pages it holds for the cleared list.
		mViewPager.setAdapter(albumViewPagerViewAdapter);
		// Also removes the page views that are still attached to the pager.
		mViewPager.removeAllViews();
	}

	/**
	 * 页面回调部分
	 */
	public void setOnAlbumPageChangeListener(
			OnAlbumPageChangeListener albumPageChangeListener) {
		this.albumPageChangeListener = albumPageChangeListener;
	}
	public void setOnAlbumHandPageChangeListener(OnAlbumHandPageChangeListener albumHandPageChangeListener) {
		this.albumHandPageChangeListener = albumHandPageChangeListener;
	}

	/**
	 * 页面滚动处理
	 * 
	 * 把滚动的坐标传给自定义的控制图片的位置
	 * 
	 */
	public interface OnAlbumPageChangeListener {

		/*
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position);

		/*
		 * This method will be invoked when the current page is scrolled, either
		 * as part of a programmatically initiated smooth scroll or a user
		 * initiated touch scroll. Parameters position Position index of first
		 * page currently being displayed. Page position+1 will be visible if
		 * positionOffset is nonzero.
		 */
		public void onPageScrolled(int position);

		/*
		 * Called when the scroll state changes.
		 */
		public void onPageScrollStateChanged(int state);

		/**
		 * Called from the touch listener after an upward drag of more than 100 px with at most 100
		 * px of sideways movement.
		 */
		public void onPageUp();

		public void onPageOK();
	}
	
	/**
	 * Called only by scrollNext and scrollPre, with the new index, after a step that did not wrap.
	 */
	public interface OnAlbumHandPageChangeListener{
		/**
		 * 手动滚动
		 * @param position
		 */
		public void onHandPageSelected(int position);
	}
}
