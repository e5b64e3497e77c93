/*
 * Shows a paged welcome tour of two images and then moves on to the category screen, which it
 * reaches by a swipe release on the last page, by a right, centre or enter key there, or by a
 * timer. The same last-page check appears in the touch listener, the key handler and the handler
 * message: on the last page it calls startSelectCategory, which starts the category screen and
 * closes this activity; on any other page it shows the next page. A java.util.Timer fires every 20
 * seconds and posts to mHandler on the main thread. onResume starts the timer, onPause stops it,
 * and each key press restarts its countdown.
 */
package com.elralio.albumsxk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.albumsxk.utils.FontUtils;
import com.elralio.albumsxk.view.viewpager.AlphaOutTranformer;
import com.elralio.albumsxk.view.viewpager.FixedSpeedScroller;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The welcome screen; the length of welcomeUrl sets both the page count and which page counts as
 * the last one.
 */
public class ActivityWelcome extends Activity {

	private Context context;

	private ViewPager vp;
	private int welcomeUrl[] = {R.drawable.welcome1, R.drawable.welcome2};

	private int current = 0;

	/**
	 * Kept after the first call to setScrollerTime so that later calls only change its duration.
	 */
	private FixedSpeedScroller scroller = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		context = this;

		setContentView(R.layout.activity_welcome);

		vp = (ViewPager) findViewById(R.id.welcome_vp);
		WelcomePagerAdapter adapter = new WelcomePagerAdapter();
		vp.setAdapter(adapter);
		// Returns false so the ViewPager still handles the swipe; the leave check runs only on
		// ACTION_UP, and its local current hides the field of the same name.
		vp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int current = vp.getCurrentItem();
					if (current >= welcomeUrl.length - 1) {
						startSelectCategory();
					}

				}
				return false;
			}
		});
		vp.setPageTransformer(true, new AlphaOutTranformer());

		// Each page change animates over 500 ms.
		setScrollerTime(500);

	}
	
	
	/**
	 * Replaces ViewPager's private mScroller field by reflection with a FixedSpeedScroller, so
	 * that page changes take scrollerTime; any exception is caught and leaves the default scroller
	 * in place.
	 */
	public void setScrollerTime(int scrollerTime){
		try {  
			if (scroller !=null) {
				
				scroller.setTime(scrollerTime);
				
			} else {
				
			// 通过反射替换ViewPager的Scroller以控制翻页速度
            Field mScroller;  
            mScroller = ViewPager.class.getDeclaredField("mScroller");  
            mScroller.setAccessible(true);  
            scroller = new FixedSpeedScroller(vp.getContext(), new AccelerateInterpolator());  
            scroller.setTime(scrollerTime);
            mScroller.set(vp, scroller);
            
			}

		} catch (Exception e) {
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Arrow, centre and enter keys are consumed by returning true; other keys go to the
		// superclass.
		boolean result = true;
		// Any key press, handled or not, restarts the 20 s countdown, so auto-advance only happens
		// after 20 s with no key input.
		resetAutoScroll();

		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_LEFT:

			current = vp.getCurrentItem();
			// With two images, left on page 0 does nothing, and on page 1 it goes back to 0.
			if (current > 0) {
				vp.setCurrentItem(current - 1);
			}

			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:

			current = vp.getCurrentItem();
			// With two images, right on page 0 shows page 1, and right on page 1 (1 >= 2 - 1)
			// leaves for the category screen.
			if (current >= welcomeUrl.length - 1) {
				startSelectCategory();
			} else {
				vp.setCurrentItem(current + 1);
			}

			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:

			current = vp.getCurrentItem();
			if (current >= welcomeUrl.length - 1) {
				startSelectCategory();
			} else {
				vp.setCurrentItem(current + 1);
			}

			break;

		case KeyEvent.KEYCODE_ENTER:

			current = vp.getCurrentItem();
			if (current >= welcomeUrl.length - 1) {
				startSelectCategory();
			} else {
				vp.setCurrentItem(current + 1);
			}

			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;

		}
		return result;

	}

	/**
	 * Finishing after starting the next activity takes the welcome screen off the back stack, and
	 * the fade pair replaces the default transition.
	 */
	private void startSelectCategory() {

		startActivity(new Intent(context, ActivitySelectCategory.class));
		this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		finish();

	}

	/**
	 * Builds one inflated page per image; the page view itself is the key object returned by
	 * instantiateItem.
	 */
	class WelcomePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public WelcomePagerAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return welcomeUrl.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity is enough because instantiateItem returns the view it added.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public Object instantiateItem(ViewGroup view, int position) {

			View imageLayout = inflater.inflate(R.layout.activity_welcome_viewpager_item, view, false);
			ImageView iv_image = (ImageView) imageLayout.findViewById(R.id.welcome_pager_adapter_iv_image);
			TextView tv_progress = (TextView) imageLayout.findViewById(R.id.welcome_pager_adapter_tv_progress);

			tv_progress.setTextSize(FontUtils.getMiddleFont(context));
			// Progress label is 1-based, for example "1 / 2" on the first of two pages.
			tv_progress.setText((position + 1) + " / " + welcomeUrl.length);

			iv_image.setImageResource(welcomeUrl[position]);
			// Inflated with attachToRoot false and added here by hand, at index 0 of the
			// container.
			view.addView(imageLayout, 0);

			return imageLayout;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so no adapter state is saved.
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}

		@Override
		public void finishUpdate(View view) {
		}

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ElralioAnalysisAgent.onResume();
		// Auto-advance runs only while the activity is in the foreground, and the pause side stops
		// it.
		startAutoScroller();
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ElralioAnalysisAgent.onPause();
		stopAutoScroller();
	};

	/**
	 * 唤醒定时器
	 */
	private Timer mTimer = null;

	/**
	 * 20 * 1000 = 20000 ms, used as both the first delay and the repeat period.
	 */
	private long timeInterval = 20 * 1000;

	/**
	 * Unlike startAutoScroller, this also runs when a timer already exists: it cancels the pending
	 * task and schedules a fresh one, so the next tick comes a full 20 s later.
	 */
	public void resetAutoScroll() {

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
	 * 唤醒定时器
	 */

	private RefreshTask refreshTask;

	/**
	 * Runs on the Timer's background thread, so it only posts message 1 and the page change
	 * happens on the main thread.
	 */
	class RefreshTask extends TimerTask {

		@Override
		public void run() {

			mHandler.sendEmptyMessage(1);

		}

	}

	/**
	 * 自定义handler
	 */
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:

				// Same rule as the keys: advance one page, or leave from the last one.
				int current = vp.getCurrentItem();
				if (current >= welcomeUrl.length - 1) {
					startSelectCategory();
				} else {
					vp.setCurrentItem(current + 1);
				}

				break;

			}

		};

	};

	/**
	 * 开启自动轮播
	 */
	public boolean startAutoScroller() {

		boolean isStart = false;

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
	 * 停止自动轮播
	 */
	public boolean stopAutoScroller() {

		boolean isStop = false;

		if (mTimer != null) {

			mTimer.cancel();
			mTimer = null;
			isStop = true;

		}

		return isStop;

	}

}
