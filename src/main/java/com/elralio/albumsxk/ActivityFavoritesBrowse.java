/*
 * Shows a full-screen, auto-scrolling slideshow of the files in the favorites storage folder, and
 * the remote's left and right keys step through it. onCreate builds the view, sizes the key
 * overlay and starts a background thread that lists the folder. That thread hands off to the
 * main-thread handler, which sorts the list, gives it to the pager at the intent's position and
 * hides the loading overlay. A second handler runs a repeating key hint that the first key press
 * ends for good. onResume and onPause start and stop the pager's auto scrolling.
 */
package com.elralio.albumsxk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elralio.albumsxk.bean.FavoritesBean;
import com.elralio.albumsxk.bean.FavoritesComparator;
import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.StorageUtils;
import com.elralio.albumsxk.view.FavoritesViewPagerView;
import com.elralio.albumsxk.view.viewpager.AlphaOutTranformer;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ActivityFavoritesBrowse extends Activity{
	private RelativeLayout rl_back_white;

	private FavoritesViewPagerView favoritesViewPagerView;
	/**
	 * Passed to the pager by setData in init; showClickKey will not show the hint while this list
	 * is empty.
	 */
	private ArrayList<FavoritesBean> favoritesBeans = new ArrayList<FavoritesBean>();
	/**
	 * Filled by the loader thread in initData and read here only after message 0, which the thread
	 * sends once it has added every entry.
	 */
	private ArrayList<FavoritesBean> favoritesLocal = new ArrayList<FavoritesBean>();

	private RelativeLayout rl_loading;

	private Context context;

	/**
	 * Message 0 means the file list is ready, 1 means there is no usable storage folder, and 2 hides the
	 * loading overlay.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The sorted list goes to the pager together with the intent's "position"
					// extra, which defaults to 0.
					Collections.sort(favoritesLocal, new FavoritesComparator());
					// The hint cycle starts only on the first load, and only if no key has been
					// pressed yet, since state 2 skips it; the first hint comes one second later.
					if (showKeyType == 0) {
						showKeyType = 1;
						handlerShowKey.sendEmptyMessageDelayed(0, 1000);
					}
					favoritesViewPagerView.addData(favoritesLocal, getIntent().getIntExtra("position", 0));
					handler.sendEmptyMessageDelayed(2, 350);
					break;
				case 1:
					ActivityFavoritesBrowse.this.finish();
				case 2:
					rl_loading.setVisibility(View.GONE);
					break;
			}
		}
	};

	private int showKeyType=0;	//0未开始提示,1定时提示按键,2不再提示

	/**
	 * Message 0 shows the overlay and queues message 1 five seconds later. Message 1 hides it and,
	 * while showKeyType is still 1, queues message 0 again after 90 seconds. Once the state
	 * becomes 2, the next message still arrives but the chain stops there.
	 */
	private Handler handlerShowKey= new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what){
				case 0:
					if (showKeyType==1){
						//1.show key
						showClickKey();
						//2.schedule
						handlerShowKey.sendEmptyMessageDelayed(1,5000);
					}
					break;
				case 1:
					hideClickKey();
					// The overlay is hidden whatever the state, so a hint already on screen still
					// goes away after a key press.
					if (showKeyType==1){
						//1.schedule
						handlerShowKey.sendEmptyMessageDelayed(0,90000);
					}
					break;
			}
		}
	};

	private RelativeLayout rl_click;

	/**
	 * Fades the overlay in only when it is hidden, so repeated calls do not restart the animation.
	 */
	private void showClickKey() {
		if (favoritesBeans==null||favoritesBeans.size()==0){
			return;
		}
		if (rl_click.getVisibility()==View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_in_key_stop);
			rl_click.startAnimation(animation);
			rl_click.setVisibility(View.VISIBLE);
		}

	}

	private void hideClickKey() {
		if (rl_click.getVisibility()==View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_out_key_stop);
			rl_click.startAnimation(animation);
			rl_click.setVisibility(View.GONE);
		}
	}

	private ImageView iv_up,iv_ok,iv_left,iv_right;

	/**
	 * Flashes one direction image on the key overlay: type 0 is left, 1 right, 2 up and 3 ok; in
	 * this class onKeyDown passes only 0 and 1. Nothing happens while the overlay is already
	 * showing, whether from the hint cycle or an earlier flash, so rapid presses do not stack
	 * animations.
	 */
	private void changeKey(int type) {
		if (rl_click.getVisibility()==View.GONE) {
			switch (type){
	            case 0:
	            	iv_left.setVisibility(View.VISIBLE);
	            	iv_right.setVisibility(View.GONE);
	            	iv_ok.setVisibility(View.GONE);
	            	iv_up.setVisibility(View.GONE);
	                break;
	            case 1:
	            	iv_left.setVisibility(View.GONE);
	            	iv_right.setVisibility(View.VISIBLE);
	            	iv_ok.setVisibility(View.GONE);
	            	iv_up.setVisibility(View.GONE);
	                break;
	            case 2:
	            	iv_left.setVisibility(View.GONE);
	            	iv_right.setVisibility(View.GONE);
	            	iv_ok.setVisibility(View.GONE);
	            	iv_up.setVisibility(View.VISIBLE);
	                break;
	            case 3:
	            	iv_left.setVisibility(View.GONE);
	            	iv_right.setVisibility(View.GONE);
	            	iv_ok.setVisibility(View.VISIBLE);
	            	iv_up.setVisibility(View.GONE);
	                break;

            }
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_in_key_stop);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) { }
				@Override public void onAnimationRepeat(Animation animation) { }
				// Once the fade-in ends, the overlay fades out and is set GONE, so each flash
				// fades in and then out.
				@Override public void onAnimationEnd(Animation animation) {
					Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.alpha_out_key_stop);
					rl_click.startAnimation(animation1);
					rl_click.setVisibility(View.GONE);
				}
			});
			rl_click.startAnimation(animation);
			rl_click.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The animation loads and the loader thread use context, so it must be set before init
		// runs.
		context = this;
		setContentView(R.layout.activity_favorites_browse);
		init();
	}

	private void init() {
		rl_back_white = (RelativeLayout) findViewById(R.id.favorites_browse_rl_back_white);

		favoritesViewPagerView = (FavoritesViewPagerView) findViewById(R.id.favorites_browse_album_viewpager);
		// The pager starts with the empty favoritesBeans list; the loaded files arrive later
		// through addData in handler message 0.
		favoritesViewPagerView.setData(favoritesBeans);

		favoritesViewPagerView.setScrollerAnimation(new AlphaOutTranformer());

		initSize();

		initData();

	}

	/**
	 * Gives each of the four arrow images a square size of px41080p(70) and a px41080p(50) margin
	 * on its own edge: top for up, bottom for ok, and left and right for those arrows. rl_click
	 * starts GONE, which is the state showClickKey and changeKey check for.
	 */
	private void initSize() {
		int image_use = DensityUtil.px41080p(context, 70.0f);
		int image_margin = DensityUtil.px41080p(context, 50.0f);

		rl_click = (RelativeLayout) findViewById(R.id.favorites_browse_rl_click);
		rl_click.setVisibility(View.GONE);

		iv_up = (ImageView) findViewById(R.id.favorites_browse_iv_up);
		RelativeLayout.LayoutParams up_lp = (RelativeLayout.LayoutParams) iv_up.getLayoutParams();
		up_lp.height=image_use;
		up_lp.width=image_use;
		up_lp.topMargin=image_margin;
		iv_up.setLayoutParams(up_lp);
		iv_ok = (ImageView) findViewById(R.id.favorites_browse_iv_ok);
		RelativeLayout.LayoutParams ok_lp = (RelativeLayout.LayoutParams) iv_ok.getLayoutParams();
		ok_lp.height=image_use;
		ok_lp.width=image_use;
		ok_lp.bottomMargin=image_margin;
		iv_ok.setLayoutParams(ok_lp);
		iv_left = (ImageView) findViewById(R.id.favorites_browse_iv_left);
		RelativeLayout.LayoutParams left_lp = (RelativeLayout.LayoutParams) iv_left.getLayoutParams();
		left_lp.height=image_use;
		left_lp.width=image_use;
		left_lp.leftMargin=image_margin;
		iv_left.setLayoutParams(left_lp);
		iv_right = (ImageView) findViewById(R.id.favorites_browse_iv_right);
		RelativeLayout.LayoutParams right_lp = (RelativeLayout.LayoutParams) iv_right.getLayoutParams();
		right_lp.height=image_use;
		right_lp.width=image_use;
		right_lp.rightMargin=image_margin;
		iv_right.setLayoutParams(right_lp);
		rl_loading = (RelativeLayout) findViewById(R.id.favorites_browse_rl_loading);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ElralioAnalysisAgent.onResume();

		// Auto scrolling runs only between onResume and onPause, so it stops while the activity is
		// in the background.
		favoritesViewPagerView.startAutoScroller();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ElralioAnalysisAgent.onPause();

		favoritesViewPagerView.stopAutoScroller();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// State 2 stops handlerShowKey from queuing any further hint messages.
		showKeyType=2;
		favoritesViewPagerView.clearData();
		System.gc();
	}

	long lastClickTime;

	/**
	 * Minimum gap, in milliseconds, between two accepted left or right page moves.
	 */
	long timeInterval = 1000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean use = true;

		// Any key press, handled here or not, ends the repeating hint for the rest of this
		// activity's life.
		if (showKeyType==1) {
			showKeyType = 2;
		}

		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:

				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// The arrow flashes on every press, but the page moves at most once per
				// timeInterval. With lastClickTime at 5000, a press at 5600 (gap 600) is ignored
				// and leaves lastClickTime unchanged, while a press at 6000 scrolls and sets it to
				// 6000. Math.abs keeps the gap positive if the clock moves back.
				changeKey(0);
				if (Math.abs(System.currentTimeMillis() - lastClickTime)>=timeInterval) {
					lastClickTime = System.currentTimeMillis();
					favoritesViewPagerView.scrollPre(true);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				changeKey(1);
				if (Math.abs(System.currentTimeMillis()- lastClickTime)>=timeInterval) {
					lastClickTime = System.currentTimeMillis();
					favoritesViewPagerView.scrollNext(true);
				}
				break;
			// Up, center, down and enter return true with no action, so they are consumed and not
			// passed to super.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				break;
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			case KeyEvent.KEYCODE_ENTER:
				break;
			default:
				use = super.onKeyDown(keyCode, event);
				break;
		}

		return use;
	}

	/**
	 * Lists the favorites folder off the main thread and reports back through handler. It sends
	 * message 1 when the folder is absent or cannot be listed. Otherwise it adds one bean per
	 * entry to favoritesLocal, holding the entry's absolute path and last-modified time, then
	 * sends message 0.
	 */
	public void initData() {
		new Thread() {
			@Override
			public void run() {

				File rootFile = StorageUtils.getFavoritesStorage(context);
				if (rootFile == null || !rootFile.exists() || !rootFile.exists()) {
					handler.sendEmptyMessage(1);
					return;
				} else {
					File[] files = rootFile.listFiles();
					// A folder that cannot be listed (a plain file, or unreadable) has nothing to show either.
					if (files == null) {
						handler.sendEmptyMessage(1);
						return;
					}
					for (File temp : files) {
						FavoritesBean favoritesBean = new FavoritesBean();
						favoritesBean.setPath(temp.getAbsolutePath());
						favoritesBean.setLastTime(temp.lastModified());
						favoritesLocal.add(favoritesBean);
					}

					handler.sendEmptyMessage(0);
				}

			}
		}.start();

	}


}
