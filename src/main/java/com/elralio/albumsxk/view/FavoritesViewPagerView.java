/*
 * Shows FavoritesBean pages in a ViewPager inflated from view_favorites_viewpager and advances
 * them on a timer. RefreshTask runs on a java.util.Timer every timeInterval ms and posts message 1
 * to mHandler. The handler moves the pager forward one page unless the image_carousel_switch
 * preference is false. Touch-downs on the pager restart that timer, scrollNext and scrollPre step
 * the pager from code and notify OnFavoritesHandPageChangeListener, and pager events go to
 * OnFavoritesPageChangeListener. Forward wrapping depends on the fixed MAX_VALUE index, not on the
 * size of favoritesBeans.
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
import com.elralio.albumsxk.bean.FavoritesBean;
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.albumsxk.view.viewpager.ABaseTransformer;
import com.elralio.albumsxk.view.viewpager.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FavoritesViewPagerView extends LinearLayout {
	/**
	 * 普通创建的方式
	 * 
	 * @param context
	 */
	public FavoritesViewPagerView(Context context) {
		super(context);
		init(context);
	}

	public FavoritesViewPagerView(Context context, AttributeSet attrs) {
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
	private FavoritesViewPagerViewAdapter favoritesViewPagerViewAdapter;
	/**
	 * 最大值
	 */
	public static final int MAX_VALUE = 5000;
	/**
	 * 数据源
	 */
	private ArrayList<FavoritesBean> favoritesBeans = new ArrayList<FavoritesBean>();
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
	private OnFavoritesPageChangeListener favoritesPageChangeListener;
	private OnFavoritesHandPageChangeListener onFavoritesHandPageChangeListener;
	
	/**
	 * 自动滚动消息处理部分
	 */
	private Handler mHandler;
	private Context mContext;

	private FixedSpeedScroller scroller = null;
	/**
	 * Delay in milliseconds before the first auto step and between steps, 15 * 1000 = 15000. A new
	 * value reaches only tasks scheduled afterwards.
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
		// Reads the pager directly, so it can differ from currentIndex, which only the scroll
		// methods and the auto-step handler update.
		return mViewPager.getCurrentItem();
	}

	// 初始化
	private void init(Context context) {
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(
				R.layout.view_favorites_viewpager, this);

		mViewPager = (ElralioViewPager) findViewById(R.id.favorites_viewpager_vp);
		mViewPager.setOnPageChangeListener(new PageChangeListener());

		// init does not pass favoritesBeans to this adapter, so the adapter receives a list only
		// once setData runs.
		favoritesViewPagerViewAdapter = new FavoritesViewPagerViewAdapter(mContext);
		
		mViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down restarts the auto-advance countdown; ACTION_UP does nothing here.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 手动触点
					resetAutoScroll();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				// The event is never consumed, so the pager still handles the gesture.
				return false;
			}
		});

		/**
		 * 初始化数据
		 */
		mViewPager.setAdapter(favoritesViewPagerViewAdapter);
		/** 数据初始化 */
		initHandle();
	}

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
		if (favoritesBeans.size() != 0) {
			currentIndex = mViewPager.getCurrentItem();
			// Wraps only when the pager sits on item MAX_VALUE - 1, that is 4999, jumping to 0
			// without animation and without the hand callback. At any other item, including the
			// last entry of favoritesBeans, it asks the pager for the next item.
			if (MAX_VALUE - 1 == currentIndex) {
				setCurrentItem(0, false);
			} else {
				// The pre-increment makes currentIndex the target page, for example 2 becomes 3,
				// and that value is both set and reported.
				setCurrentItem(++currentIndex);
				if(onFavoritesHandPageChangeListener!=null){
					onFavoritesHandPageChangeListener.onHandPageSelected(currentIndex);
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
		if (favoritesBeans.size() != 0) {
			currentIndex = mViewPager.getCurrentItem();
			// No backward wrap: at page 0 nothing moves and no callback fires.
			if (currentIndex > 0) {
				setCurrentItem(--currentIndex);
				if(onFavoritesHandPageChangeListener!=null){
					onFavoritesHandPageChangeListener.onHandPageSelected(currentIndex);
				}
			}
		}
	}
	/**
	 * 重置自动滚动的重要参数
	 */
	public void resetAutoScroll(){
		// Creates the timer on first use. Both branches cancel any pending task and schedule a
		// fresh one, so the next step comes a full timeInterval after this call.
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
		// This does nothing while a timer exists and returns false, so a running cycle keeps its
		// phase. It returns true only when it starts a new timer.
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
			// A cancelled Timer cannot schedule again, so mTimer is cleared and the next start or
			// reset builds a new one.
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
				// The preference is read on every tick, defaulting to true. When it is off, ticks
				// keep arriving and are ignored.
				if (SharedPrefreUtils.getBoolean(mContext, "image_carousel_switch", true) == false)
					return;// 轮播图片未开启
				switch (msg.what) {
				case 1:
					if (favoritesBeans.size() != 0) {
						currentIndex = mViewPager.getCurrentItem();
						// Same rule as scrollNext: only item 4999 jumps back to 0 without
						// animation, and every other item animates one page forward.
						if (MAX_VALUE - 1 == currentIndex) {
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
		// Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller that is
		// built once and cached; later calls only change its time. Any exception is swallowed,
		// leaving the pager's own scroller. initHandle passes 700.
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
			FavoritesViewPagerView.this.mHandler.sendEmptyMessage(1);
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			if (favoritesPageChangeListener != null) {
				favoritesPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (favoritesPageChangeListener != null) {
				favoritesPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (favoritesPageChangeListener != null) {
				// Only the position is forwarded; the offset values are dropped.
				favoritesPageChangeListener.onPageScrolled(position);
			}
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setData(ArrayList<FavoritesBean> list) {
		if(list!=null){
			// Keeps a reference to the caller's list, so later addData calls add to that same
			// list.
			favoritesBeans = list;
			favoritesViewPagerViewAdapter.setData(favoritesBeans);
			favoritesViewPagerViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param list
	 */
	public void addData(ArrayList<FavoritesBean> list) {
		// The cap is checked before adding, so one batch can pass it. For example, 4999 items plus
		// 10 gives 5009, and any further add is refused.
		if (list != null && favoritesBeans.size() < MAX_VALUE) {
			favoritesBeans.addAll(list);
			favoritesViewPagerViewAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 添加数据
	 * 
	 * @param list
	 * @param position
	 *            添加后跳转到的位置
	 */
	public void addData(ArrayList<FavoritesBean> list, int position) {
		if (list != null && favoritesBeans.size() < MAX_VALUE) {
			favoritesBeans.addAll(list);
			favoritesViewPagerViewAdapter.notifyDataSetChanged();
			// The jump comes after notifyDataSetChanged, so the new items are already counted when
			// position is applied. Nothing moves if the list is null or the cap has been reached.
			setCurrentItem(position);
		}
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		if (favoritesBeans != null) {
			favoritesBeans.clear();
		}
		// Setting the adapter again makes the pager drop the pages it holds for the cleared list.
		mViewPager.setAdapter(favoritesViewPagerViewAdapter);
		// Also removes the page views that are still attached to the pager.
		mViewPager.removeAllViews();

	}

	/**
	 * 页面回调部分
	 */
	public void setOnFavoritesPageChangeListener(
			OnFavoritesPageChangeListener favoritesPageChangeListener) {
		this.favoritesPageChangeListener = favoritesPageChangeListener;
	}
	public void setOnFavoritesHandPageChangeListener(OnFavoritesHandPageChangeListener onFavoritesHandPageChangeListener) {
		this.onFavoritesHandPageChangeListener = onFavoritesHandPageChangeListener;
	}

	/**
	 * 页面滚动处理
	 * 
	 * 把滚动的坐标传给自定义的控制图片的位置
	 * 
	 */
	public interface OnFavoritesPageChangeListener {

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
	}
	/**
	 * Called only by scrollNext and scrollPre, with the new index, after a step that did not wrap.
	 */
	public interface OnFavoritesHandPageChangeListener{
		/**
		 * 手动滚动
		 * @param position
		 */
		public void onHandPageSelected(int position);
	}
}
