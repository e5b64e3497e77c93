/*
 * Runs a full-screen image slideshow driven by a D-pad remote. It reads album records from the
 * local database, queues albums whose files are already on disk, and starts group downloads for
 * the rest when Wi-Fi is available. Image batches reach the AlbumViewPagerView through a
 * main-thread Handler. When the pager nears the end of its data, the next album is chosen by
 * sorting albumInfos and appended, so the show keeps growing. Keys and pager callbacks move
 * between images, save the current image to favorites, open an ad detail screen, or toggle a side
 * menu that starts other screens. Per-album read counts are collected during the session and
 * written back in onDestroy, along with optional cache cleanup.
 */
package com.elralio.albumsxk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.bean.DownloadBean;
import com.elralio.albumsxk.bean.GroupDownloadBean;
import com.elralio.albumsxk.databases.AdInfo;
import com.elralio.albumsxk.databases.AlbumComparator;
import com.elralio.albumsxk.databases.AlbumInfo;
import com.elralio.albumsxk.databases.ImgInfo;
import com.elralio.albumsxk.databases.utils.DBOperateUtils;
import com.elralio.albumsxk.download.DownloadAgent4Image;
import com.elralio.albumsxk.download.GroupDownloadCallback;
import com.elralio.albumsxk.identification.DataRequstUtils;
import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.FontUtils;
import com.elralio.albumsxk.utils.ImageSaveUtils;
import com.elralio.albumsxk.utils.JsonUtils;
import com.elralio.albumsxk.utils.LogUtils;
import com.elralio.albumsxk.utils.NameUtils;
import com.elralio.albumsxk.utils.NetWorkUtils;
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.albumsxk.utils.ToastUtils;
import com.elralio.albumsxk.view.AlbumViewPagerView;
import com.elralio.albumsxk.view.viewpager.AlphaOutTranformer;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.elralio.id.AppId;
import com.elralio.update.ElralioUpdateAgent;
import com.elralio.update.UpdateListener;
import com.elralio.update.utils.Language;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMainBrowse extends Activity implements View.OnClickListener,
		AlbumViewPagerView.OnAlbumPageChangeListener {

	/**
	 * Handler message codes. The first three match the return values 0, 1 and 2 of
	 * ImageSaveUtils.copyFile as read in favoritesImage. The last two carry image data in msg.obj:
	 * a list or a single ImgInfo.
	 */
	public static final int FAVORITES_SUCCEED = 0;
	public static final int FAVORITES_FAILED = 1;
	public static final int FAVORITES_SAME = 2;
	public static final int LOADING_DATA_MORE_LIST = 3;
	public static final int LOADING_DATA_MORE_ONE = 4;

	private Context context;
	@ViewInject(R.id.main_browse_album_viewpager)
	private AlbumViewPagerView albumViewPager;

	@ViewInject(R.id.main_browse_ll_menu)
	private LinearLayout ll_menu;
	@ViewInject(R.id.main_browse_ll_menu_top)
	private LinearLayout ll_menu_top;
	@ViewInject(R.id.main_browse_ll_menu_bottom)
	private LinearLayout ll_menu_bottom;

	@ViewInject(R.id.main_browse_ll_favorites)
	private LinearLayout ll_favorites;
	@ViewInject(R.id.main_browse_iv_favorites)
	private ImageView iv_favorites;
	@ViewInject(R.id.main_browse_tv_favorites)
	private TextView tv_favorites;

	@ViewInject(R.id.main_browse_ll_playtype)
	private LinearLayout ll_playtype;
	@ViewInject(R.id.main_browse_iv_playtype)
	private ImageView iv_playtype;
	@ViewInject(R.id.main_browse_tv_playtype)
	private TextView tv_playtype;

	@ViewInject(R.id.main_browse_ll_category)
	private LinearLayout ll_category;
	@ViewInject(R.id.main_browse_iv_category)
	private ImageView iv_category;
	@ViewInject(R.id.main_browse_tv_category)
	private TextView tv_category;

	@ViewInject(R.id.main_browse_ll_setting)
	private LinearLayout ll_setting;
	@ViewInject(R.id.main_browse_iv_setting)
	private ImageView iv_setting;
	@ViewInject(R.id.main_browse_tv_setting)
	private TextView tv_setting;

	@ViewInject(R.id.main_browse_ll_help)
	private LinearLayout ll_help;
	@ViewInject(R.id.main_browse_iv_help)
	private ImageView iv_help;
	@ViewInject(R.id.main_browse_tv_help)
	private TextView tv_help;

	@ViewInject(R.id.main_browse_ll_about)
	private LinearLayout ll_about;
	@ViewInject(R.id.main_browse_iv_about)
	private ImageView iv_about;
	@ViewInject(R.id.main_browse_tv_about)
	private TextView tv_about;

	@ViewInject(R.id.main_browse_rl_menu_back)
	private RelativeLayout rl_menu_back;
	@ViewInject(R.id.main_browse_rl_back_white)
	private RelativeLayout rl_back_white;

	@ViewInject(R.id.main_browse_rl_detail)
	private RelativeLayout rl_detail;
	@ViewInject(R.id.main_browse_tv_detail)
	private TextView tv_detail;

	/**
	 * Static, so it holds across activity instances. exitBy2Click sets it on the first back press,
	 * and a Timer thread clears it again 2000 ms later.
	 */
	private static Boolean isExit = false;
	
	private HttpUtils httpUtils;

	private ArrayList<ImgInfo> imgInfos = new ArrayList<ImgInfo>();
	private ArrayList<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
	/**
	 * Maps album id to how many times the pager moved into that album during this session.
	 * onPageSelected raises a count only when the album differs from lastReadAlbum. onDestroy
	 * saves the map.
	 */
	private HashMap<Integer, Integer> mapReadTimes = new HashMap<Integer,Integer>();
	private int lastReadAlbum = 0;
	
	/**
	 * Background work such as favoritesImage posts here, because toasts and pager updates have to
	 * run on the thread that created this Handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FAVORITES_SUCCEED:
				ToastUtils.showAnToast(context, "收藏成功");
				break;

			case FAVORITES_FAILED:
				ToastUtils.showAnToast(context, "收藏失败");
				break;
			case FAVORITES_SAME:
				ToastUtils.showAnToast(context, "您已经收藏了");
				break;
			case LOADING_DATA_MORE_LIST:

				// Only the first batch starts the key-hint cycle. showKeyType moves from 0 to 1
				// and the hint appears 1000 ms later. Later batches find a value other than 0 and
				// skip this.
				if (showKeyType == 0) {
					showKeyType = 1;
					handlerShowKey.sendEmptyMessageDelayed(0, 1000);
				}

				albumViewPager.addData((ArrayList<ImgInfo>) msg.obj);
				break;
			case LOADING_DATA_MORE_ONE:
				albumViewPager.addData((ImgInfo) msg.obj);
				break;
			}
		};
	};
	/**
	 * Hint cycle state. 0 means not started yet, 1 means cycling, 2 means stopped by a key press
	 * or onDestroy. Nothing shown here ever sets it back to 0 or 1 after 2.
	 */
	private int showKeyType = 0;
	/**
	 * Message 0 shows the hint and schedules message 1 after 5000 ms. Message 1 hides it and,
	 * while the state is still 1, schedules message 0 after 90 s. Example: data at t=0 gives show
	 * at 1 s, hide at 6 s, show at 96 s, hide at 101 s, and so on.
	 */
	private Handler handlerShowKey = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (showKeyType == 1) {
					showClickKey();
					handlerShowKey.sendEmptyMessageDelayed(1, 5000);
				}
				break;

			case 1:
				hideClickKey();
				if (showKeyType == 1) {
					handlerShowKey.sendEmptyMessageDelayed(0, 90 * 1000);
				}
				break;

			}
		};
	};

	/**
	 * Does nothing while no images are present. It hides only iv_ok, so the arrow views keep
	 * whatever visibility changeKey last gave them.
	 */
	private void showClickKey() {
		if (imgInfos == null || imgInfos.size() == 0) {
			return;
		}
		if (rl_click.getVisibility() == View.GONE) {

			iv_ok.setVisibility(View.GONE);

			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.alpha_in_key_stop);
			rl_click.startAnimation(animation);
			rl_click.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only fades out when the hint is visible, so repeated hide messages cost nothing.
	 */
	private void hideClickKey() {
		if (rl_click.getVisibility() == View.VISIBLE) {
			Animation outAnimation = AnimationUtils.loadAnimation(context,
					R.anim.alpha_out_key_stop);
			rl_click.startAnimation(outAnimation);
			rl_click.setVisibility(View.GONE);
		}
	}

	@ViewInject(R.id.main_browse_rl_click)
	private RelativeLayout rl_click;
	@ViewInject(R.id.main_browse_iv_ok)
	private ImageView iv_ok;
	@ViewInject(R.id.main_browse_iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.main_browse_iv_right)
	private ImageView iv_right;
	@ViewInject(R.id.main_browse_iv_up)
	private ImageView iv_up;

	/**
	 * Flashes feedback for one key: 0 left, 1 right, 2 up, 3 OK. It runs only while rl_click is
	 * hidden, so presses during a flash do not restart it. When the fade-in ends, the listener
	 * fades the panel out and hides it.
	 */
	private void changeKey(int type) {
		if (rl_click.getVisibility() == View.GONE) {
			switch (type) {
			case 0:// left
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

			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.alpha_in_key_stop);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Animation outAnimation = AnimationUtils.loadAnimation(
							context, R.anim.alpha_out_key_stop);
					rl_click.startAnimation(outAnimation);
					rl_click.setVisibility(View.GONE);
				}
			});
			rl_click.startAnimation(animation);
			rl_click.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Views must be injected before init, because init uses the injected fields. HttpUtils must
	 * exist before init, because initData can send a remote request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		setContentView(R.layout.activity_main_browse);

		ViewUtils.inject(this);
		
		// Request timeout of 10 000 ms.
		httpUtils = new HttpUtils(10*1000);
		
		init();

		// Configures the library update check: no delta updates, and updates allowed on any
		// network. It then starts the check, and a second update agent follows.
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		elralioUpdate();
	}

	/**
	 * Builds the second update agent from the ids held in AppId, using Chinese as the language.
	 * The listener's onView is left empty.
	 */
	private void elralioUpdate() {
		AppId appId = new AppId();
		ElralioUpdateAgent agent = new ElralioUpdateAgent(this, false,
				Language.Language_CN, appId.APP_ID,
				appId.CHANNEL_ID, appId.VER_ID);
		agent.update(new UpdateListener() {

			@Override
			public void onView() {
			}
		});
	}

	/**
	 * Registers the menu entries for clicks and attaches the pager before initData runs, since
	 * initData can post a first batch to the handler. That batch then calls addData on the pager.
	 */
	private void init() {
		ll_help.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_favorites.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_category.setOnClickListener(this);
		ll_playtype.setOnClickListener(this);
		

		albumViewPager.setData(imgInfos);
		albumViewPager.setScrollerAnimation(new AlphaOutTranformer());
		
		albumViewPager.setOnAlbumPageChangeListener(this);
		initSize();
		initData();
	}

	RelativeLayout.LayoutParams pRl = null;
	android.widget.LinearLayout.LayoutParams pLl = null;

	/**
	 * Sizes the key-hint arrows, the menu entries and the detail banner. Every pixel value passes
	 * through DensityUtil.px41080p.
	 */
	private void initSize() {
		int imageSize = DensityUtil.px41080p(context, 70);
		int marginSize = DensityUtil.px41080p(context, 50);

		// The hint must start GONE, because showClickKey and changeKey act only from the GONE
		// state.
		rl_click.setVisibility(View.GONE);
		pRl = (RelativeLayout.LayoutParams) iv_up.getLayoutParams();
		pRl.height = imageSize;
		pRl.width = imageSize;
		pRl.topMargin = marginSize;
		iv_up.setLayoutParams(pRl);

		pRl = (RelativeLayout.LayoutParams) iv_ok.getLayoutParams();
		pRl.height = imageSize;
		pRl.width = imageSize;
		pRl.bottomMargin = marginSize;
		iv_ok.setLayoutParams(pRl);

		pRl = (RelativeLayout.LayoutParams) iv_left.getLayoutParams();
		pRl.height = imageSize;
		pRl.width = imageSize;
		pRl.leftMargin = marginSize;
		iv_left.setLayoutParams(pRl);

		pRl = (RelativeLayout.LayoutParams) iv_right.getLayoutParams();
		pRl.height = imageSize;
		pRl.width = imageSize;
		pRl.rightMargin = marginSize;
		iv_right.setLayoutParams(pRl);

		/*--------------菜单选项-------------*/
		int imageMenuSize = DensityUtil.px41080p(context, 48);
		int layoutMargin = DensityUtil.px41080p(context, 0);
		int textMargin = DensityUtil.px41080p(context, 20);
		int layoutPaddingLeft = DensityUtil.px41080p(context, 40);
		int layoutPaddingTop = DensityUtil.px41080p(context, 30);

		// Makes the menu fill the height of its parent while its width follows its content.
		pRl = (RelativeLayout.LayoutParams) ll_menu.getLayoutParams();
		pRl.height = LayoutParams.MATCH_PARENT;
		pRl.width = LayoutParams.WRAP_CONTENT;
		ll_menu.setLayoutParams(pRl);

		ll_menu_top.setPadding(0, DensityUtil.px41080p(context, 150), 0,
				DensityUtil.px41080p(context, 20));
		ll_menu_bottom.setPadding(0, DensityUtil.px41080p(context, 20), 0,
				DensityUtil.px41080p(context, 20));

		pLl = (android.widget.LinearLayout.LayoutParams) ll_favorites
				.getLayoutParams();
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.width = LayoutParams.MATCH_PARENT;
		ll_favorites.setLayoutParams(pLl);
		ll_favorites.setPadding(layoutPaddingLeft, layoutPaddingTop,
				layoutPaddingLeft, layoutPaddingTop);

		pLl = (android.widget.LinearLayout.LayoutParams) iv_favorites
				.getLayoutParams();
		pLl.height = imageMenuSize;
		pLl.width = imageMenuSize;
		iv_favorites.setLayoutParams(pLl);

		pLl = (android.widget.LinearLayout.LayoutParams) tv_favorites
				.getLayoutParams();
		pLl.leftMargin = textMargin;
		tv_favorites.setLayoutParams(pLl);
		tv_favorites.setTextSize(FontUtils.getMiddleFont(context));

		pLl = (android.widget.LinearLayout.LayoutParams) ll_playtype
				.getLayoutParams();
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.width = LayoutParams.MATCH_PARENT;
		pLl.topMargin = layoutMargin;
		ll_playtype.setLayoutParams(pLl);
		ll_playtype.setPadding(layoutPaddingLeft, layoutPaddingTop,
				layoutPaddingLeft, layoutPaddingTop);

		pLl = (android.widget.LinearLayout.LayoutParams) iv_favorites
				.getLayoutParams();
		pLl.height = imageMenuSize;
		pLl.width = imageMenuSize;
		iv_playtype.setLayoutParams(pLl);

		pLl = (android.widget.LinearLayout.LayoutParams) tv_favorites
				.getLayoutParams();
		pLl.leftMargin = textMargin;
		tv_playtype.setLayoutParams(pLl);
		tv_playtype.setTextSize(FontUtils.getMiddleFont(context));

		pLl = (android.widget.LinearLayout.LayoutParams) ll_category
				.getLayoutParams();
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.width = LayoutParams.MATCH_PARENT;
		pLl.topMargin = layoutMargin;
		ll_category.setLayoutParams(pLl);
		ll_category.setPadding(layoutPaddingLeft, layoutPaddingTop,
				layoutPaddingLeft, layoutPaddingTop);

		pLl = (android.widget.LinearLayout.LayoutParams) iv_category
				.getLayoutParams();
		pLl.height = imageMenuSize;
		pLl.width = imageMenuSize;
		iv_category.setLayoutParams(pLl);

		pLl = (android.widget.LinearLayout.LayoutParams) tv_favorites
				.getLayoutParams();
		pLl.leftMargin = textMargin;
		tv_category.setLayoutParams(pLl);
		tv_category.setTextSize(FontUtils.getMiddleFont(context));

		pLl = (android.widget.LinearLayout.LayoutParams) ll_setting
				.getLayoutParams();
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.width = LayoutParams.MATCH_PARENT;
		ll_setting.setLayoutParams(pLl);
		ll_setting.setPadding(layoutPaddingLeft, layoutPaddingTop,
				layoutPaddingLeft, layoutPaddingTop);

		pLl = (android.widget.LinearLayout.LayoutParams) iv_setting
				.getLayoutParams();
		pLl.height = imageMenuSize;
		pLl.width = imageMenuSize;
		iv_setting.setLayoutParams(pLl);

		pLl = (android.widget.LinearLayout.LayoutParams) tv_setting
				.getLayoutParams();
		pLl.leftMargin = textMargin;
		tv_setting.setLayoutParams(pLl);
		tv_setting.setTextSize(FontUtils.getMiddleFont(context));

		pLl = (android.widget.LinearLayout.LayoutParams) ll_help
				.getLayoutParams();
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.width = LayoutParams.MATCH_PARENT;
		pLl.topMargin = layoutMargin;
		ll_help.setLayoutParams(pLl);
		ll_help.setPadding(layoutPaddingLeft, layoutPaddingTop,
				layoutPaddingLeft, layoutPaddingTop);

		pLl = (android.widget.LinearLayout.LayoutParams) iv_help
				.getLayoutParams();
		pLl.height = imageMenuSize;
		pLl.width = imageMenuSize;
		iv_help.setLayoutParams(pLl);

		pLl = (android.widget.LinearLayout.LayoutParams) tv_help
				.getLayoutParams();
		pLl.leftMargin = textMargin;
		tv_help.setLayoutParams(pLl);
		tv_help.setTextSize(FontUtils.getMiddleFont(context));

		pLl = (android.widget.LinearLayout.LayoutParams) ll_about
				.getLayoutParams();
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.width = LayoutParams.MATCH_PARENT;
		pLl.topMargin = layoutMargin;
		ll_about.setLayoutParams(pLl);
		ll_about.setPadding(layoutPaddingLeft, layoutPaddingTop,
				layoutPaddingLeft, layoutPaddingTop);

		pLl = (android.widget.LinearLayout.LayoutParams) iv_about
				.getLayoutParams();
		pLl.height = imageMenuSize;
		pLl.width = imageMenuSize;
		iv_about.setLayoutParams(pLl);

		pLl = (android.widget.LinearLayout.LayoutParams) tv_about
				.getLayoutParams();
		pLl.leftMargin = textMargin;
		tv_about.setLayoutParams(pLl);
		tv_about.setTextSize(FontUtils.getMiddleFont(context));

		/*--------------------------提示信息------------------------*/
		pRl = (RelativeLayout.LayoutParams) rl_detail.getLayoutParams();
		pRl.rightMargin = DensityUtil.px41080p(context, 20);
		pRl.bottomMargin = DensityUtil.px41080p(context, 20);
		rl_detail.setLayoutParams(pRl);

		int padding = DensityUtil.px41080p(context, 20);
		rl_detail.setPadding(padding, DensityUtil.px41080p(context, 16),
				padding, DensityUtil.px41080p(context, 16));

		tv_detail.setTextSize(FontUtils.getSmallFont(context));
	}

	/**
	 * Auto-scroll runs only while the activity is in the foreground. onPause stops it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ElralioAnalysisAgent.onResume();
		albumViewPager.startAutoScroller();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ElralioAnalysisAgent.onPause();
		albumViewPager.stopAutoScroller();
	}

	/**
	 * Clears pager data and stops the hint cycle. If the disk-full flag or the cache-clean flag is
	 * set, downloads are stopped on this thread before the background thread deletes album files.
	 */
	@Override
	protected void onDestroy() {
		albumViewPager.clearData();
		showKeyType = 2;
		
		if(SharedPrefreUtils.getBoolean(context, "key_is_disk_full", false)||
		   SharedPrefreUtils.getBoolean(context, "cache_clean_switch", false)){
			DownloadAgent4Image.getInstance(context).stopAll();
		}
		
		// Database writes and file deletion run on a separate thread. The thread saves albumInfos,
		// including read_times raised in getDataFromMemory, and mapReadTimes. Then, under the same
		// two flags, it removes downloaded albums, resets both flags and clears the icon disk
		// cache.
		new Thread() {
			public void run() {
				
				DBOperateUtils.updateAllAlbumInfo(context, albumInfos);
				DBOperateUtils.saveOrUpdateAllAlbumStatsInfo(context, mapReadTimes, JsonUtils.JSON_MAIN);
				
				if(SharedPrefreUtils.getBoolean(context, "key_is_disk_full", false)||
				   SharedPrefreUtils.getBoolean(context, "cache_clean_switch", false)){
					DBOperateUtils.removeAllAlbumDLInfoWithFiles(context);
					
					SharedPrefreUtils.putBoolean(context, "key_is_disk_full", false);
					SharedPrefreUtils.putBoolean(context, "cache_clean_switch", false);
					
					BitmapUtils bitmapUtils = IconHelper.getInstance(context);
					bitmapUtils.clearDiskCache();
					
				}
			}
		}.start();

		System.gc();

		super.onDestroy();
	}

	/**
	 * One throttle shared by all keys and by onPageUp and onPageOK. Example: right at t=0 ms
	 * scrolls, then up at t=500 ms only flashes the hint and skips favorites.
	 */
	long lastClickTime;
	long timeInterval = 1000;

	/**
	 * Any key press stops the hint cycle for good. While the menu is open, OK and D-pad keys go to
	 * the default handling so focus can move between menu entries. While it is closed, the
	 * activity consumes them and returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (showKeyType == 1) {
			showKeyType = 2;
		}

		boolean returnKey = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			changeMenu();
			break;
		// Back closes the menu first. Only with the menu closed does it count toward the
		// double-press exit.
		case KeyEvent.KEYCODE_BACK:
			if (ll_menu.getVisibility() == View.VISIBLE) {
				changeMenu();
			} else {
				exitBy2Click();
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (ll_menu.getVisibility() == View.VISIBLE) {
				returnKey = super.onKeyDown(keyCode, event);
			} else {
				changeKey(3);
				// Throttle actions to one per timeInterval (1000 ms). Presses inside the window
				// still flash the key feedback but do nothing else. abs() also tolerates a clock
				// that has moved backwards.
				if (Math.abs(System.currentTimeMillis() - lastClickTime) < timeInterval) {
				} else {
					lastClickTime = System.currentTimeMillis();
					startDetailActivity();
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (ll_menu.getVisibility() == View.VISIBLE) {
				returnKey = super.onKeyDown(keyCode, event);
			} else {
				changeKey(1);
				if (Math.abs(System.currentTimeMillis() - lastClickTime) < timeInterval) {
				} else {
					lastClickTime = System.currentTimeMillis();
					albumViewPager.scrollNext(true);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (ll_menu.getVisibility() == View.VISIBLE) {
				returnKey = super.onKeyDown(keyCode, event);
			} else {
				changeKey(0);
				if (Math.abs(System.currentTimeMillis() - lastClickTime) < timeInterval) {
				} else {
					lastClickTime = System.currentTimeMillis();
					albumViewPager.scrollPre(true);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (ll_menu.getVisibility() == View.VISIBLE) {
				returnKey = super.onKeyDown(keyCode, event);
			} else {
				changeKey(2);
				if (Math.abs(System.currentTimeMillis() - lastClickTime) < timeInterval) {
				} else {
					lastClickTime = System.currentTimeMillis();
					favoritesImage();
				}
			}
			break;
		// With the menu closed, down is consumed without any action.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (ll_menu.getVisibility() == View.VISIBLE) {
				returnKey = super.onKeyDown(keyCode, event);
			} else {
			}
			break;
		default:
			returnKey = super.onKeyDown(keyCode, event);
			break;
		}
		return returnKey;
	}

	/**
	 * Does nothing for bundled default images, for images with ad id 0, and when no AdInfo is
	 * stored for that id and type. The detail screen receives both the id and the type key.
	 */
	private void startDetailActivity() {
		if (imgInfos == null || imgInfos.size() == 0) {
			return;
		}
		ImgInfo imgInfo = imgInfos.get(albumViewPager.getCurrentIndex());
		if (imgInfo.isDefaultImg() || imgInfo.getAd_id() == 0) {
			return;
		}

		AdInfo temp = DBOperateUtils.findAdInfoById(context, imgInfo.getAd_id(), imgInfo.getTypeJson());
		if(temp != null){
			Intent intentDetail = new Intent(context,
					ActivityDetail.class);
			intentDetail.putExtra("ad_id", imgInfo.getAd_id());
			intentDetail.putExtra("typeJson", imgInfo.getTypeJson());
			startActivity(intentDetail);
		}
	}

	/**
	 * Copying runs on a background thread. The current index is read when the thread runs, not
	 * when the key was pressed.
	 */
	private void favoritesImage() {

		if (imgInfos == null || imgInfos.size() == 0) {
			return;
		}

		new Thread() {
			public void run() {
				ImgInfo imgInfo = imgInfos.get(albumViewPager
						.getCurrentIndex());


				// Starts at 1, the failure code, so an IOException while opening a bundled asset
				// is reported as a failed save.
				int result = 1;
				// Bundled default images are copied from assets by their url. Downloaded ones are
				// copied from the storage path built from album id and file name.
				if (imgInfo.isDefaultImg()) {
					try {
						result = ImageSaveUtils.copyFile(
								context,
								context.getAssets()
										.open(imgInfo.getUrl()),
								imgInfo.getUrl());

					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					
					result = ImageSaveUtils.copyFile(context, NameUtils
							.getImagePathFromStorage(context,
									imgInfo.getAlbum_id(),
									imgInfo.getFile_name()),
									imgInfo.getFile_name());
				}

				switch (result) {
				case 0:
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("img_id", imgInfo.getImg_id() + "");
					MobclickAgent.onEvent(context,
							"key_favorites_image_times", map);
					
					handler.sendEmptyMessage(FAVORITES_SUCCEED);
					break;

				case 1:
					handler.sendEmptyMessage(FAVORITES_FAILED);
					break;

				case 2:
					handler.sendEmptyMessage(FAVORITES_SAME);
					break;
				}
			};
		}.start();

	}

	/**
	 * Toggles the side menu. Opening it sets the autoplay label from the stored switch (true when
	 * unset), pauses auto-scroll, focuses the favorites entry and shows the backdrop. Closing it
	 * resumes auto-scroll and hides the backdrop.
	 */
	private void changeMenu() {
		if (ll_menu.getVisibility() == View.GONE) {
			if(SharedPrefreUtils.getBoolean(context, "image_carousel_switch", true)){
				tv_playtype.setText("自动播放已打开");
			} else {
				tv_playtype.setText("自动播放已关闭");
			}
			
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.menu_popup_in);
			ll_menu.startAnimation(animation);

			albumViewPager.stopAutoScroller();
			
			ll_menu.setVisibility(View.VISIBLE);
			ll_favorites.requestFocus();

			rl_menu_back.setVisibility(View.VISIBLE);

		} else {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.menu_popup_out);
			albumViewPager.startAutoScroller();
			ll_menu.startAnimation(animation);
			ll_menu.setVisibility(View.GONE);

			rl_menu_back.setVisibility(View.GONE);
		}
	}

	/**
	 * Album id most recently queued by getDataFromMemory. It is 0 after a default batch, so no
	 * album is skipped next time.
	 */
	private int albumLast = 0;

	/**
	 * The first back press arms isExit and shows a toast. A second press within 2000 ms calls
	 * finish. After that, the Timer thread disarms the flag.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			ToastUtils.showAnToast(this, "再按一次退出" + getString(R.string.app_name));
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键,则启动定时器取消掉刚才执行的任务

		} else {
			finish();
		}
	}

	/**
	 * Every entry except autoplay closes the menu before starting its screen with a fade
	 * transition. Closing the menu resumes auto-scroll.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_browse_ll_favorites:
			MobclickAgent.onEvent(context, "key_cilck_favorites");
			changeMenu();
			startActivity(new Intent(context, ActivityFavorites.class));
			overridePendingTransition(R.anim.activity_fade_in,
					R.anim.activity_fade_out);
			break;

		// Flips the stored autoplay switch and its label. state holds the new value for the
		// analytics event.
		case R.id.main_browse_ll_playtype:
			
			boolean state = false;
			if(SharedPrefreUtils.getBoolean(context, "image_carousel_switch", true)){
				SharedPrefreUtils.putBoolean(context, "image_carousel_switch", false);
				tv_playtype.setText("自动播放已关闭");
			} else {
				SharedPrefreUtils.putBoolean(context, "image_carousel_switch", true);
				state = true;
				tv_playtype.setText("自动播放已打开");
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("state", state+"");
			MobclickAgent.onEvent(context, "key_image_carousel_switch", map);
			break;

		case R.id.main_browse_ll_category:
			MobclickAgent.onEvent(context, "key_cilck_category");
			changeMenu();
			// Request code 1 ties this screen to onActivityResult, where a successful result
			// triggers a remote fetch.
			startActivityForResult(new Intent(context,
					ActivitySelectCategory.class).putExtra("type", 1), 1);
			overridePendingTransition(R.anim.activity_fade_in,
					R.anim.activity_fade_out);
			break;

		case R.id.main_browse_ll_setting:
			MobclickAgent.onEvent(context, "key_cilck_setting");
			changeMenu();
			startActivity(new Intent(context, ActivitySetting.class));
			overridePendingTransition(R.anim.activity_fade_in,
					R.anim.activity_fade_out);
			break;

		case R.id.main_browse_ll_help:
			MobclickAgent.onEvent(context, "key_cilck_help");
			changeMenu();
			startActivity(new Intent(context, ActivityHelp.class));
			overridePendingTransition(R.anim.activity_fade_in,
					R.anim.activity_fade_out);
			break;

		case R.id.main_browse_ll_about:
			MobclickAgent.onEvent(context, "key_cilck_about");
			changeMenu();
			startActivity(new Intent(context, ActivityAbout.class));
			overridePendingTransition(R.anim.activity_fade_in,
					R.anim.activity_fade_out);
			break;
		}
	}

	/**
	 * Slides the ad banner in. When that animation ends, it slides out and is set GONE, so the
	 * banner shows only for the length of the in-animation.
	 */
	private void startDetailAnimation() {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.translate_in_detail_alert_stop);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation outAnimation = AnimationUtils.loadAnimation(context,
						R.anim.translate_out_detail_alert_stop);
				rl_detail.startAnimation(outAnimation);
				rl_detail.setVisibility(View.GONE);
			}
		});
		rl_detail.startAnimation(animation);
		rl_detail.setVisibility(View.VISIBLE);
	}

	/**
	 * If the banner is already GONE, any slide-out still running is cleared. In either case the
	 * banner ends hidden.
	 */
	private void stopDetailAnimation() {
		if (rl_detail.getVisibility() == View.GONE) {
			rl_detail.clearAnimation();
		}
		rl_detail.setVisibility(View.GONE);
	}

	/**
	 * Runs for each newly selected page. It hides any banner, counts album entries, shows the
	 * banner for ad images, and loads the next batch when the pager is one page from the end.
	 */
	@Override
	public void onPageSelected(int position) {

		stopDetailAnimation();

		ImgInfo imgInfo = imgInfos.get(position);

		if (imgInfo != null) {
			if(!imgInfo.isDefaultImg()){
				// Counts entries into an album, not pages viewed. Example: pages from albums 5, 5,
				// 5, 7, 5 give 5→2 and 7→1. Default images are never counted.
				if(imgInfo.getAlbum_id() != lastReadAlbum){
					Integer temp = mapReadTimes.get(imgInfo.getAlbum_id());
					if(temp != null){
						mapReadTimes.put(imgInfo.getAlbum_id(),temp+1);
					} else {
						mapReadTimes.put(imgInfo.getAlbum_id(),1);
					}
					lastReadAlbum = imgInfo.getAlbum_id();
				}
			}
			if (imgInfo.getAd_id() != 0) {
				startDetailAnimation();
			}
		}
		// Matches only the second-to-last index. Example: with 10 images, selecting index 8
		// appends the next batch.
		if (position == imgInfos.size() - 2) {
			getDataFromMemory();
		}

	}

	@Override
	public void onPageScrolled(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	/**
	 * Pager callback for the up gesture. It closes an open menu; otherwise it saves to favorites
	 * under the same one-second throttle as the keys.
	 */
	@Override
	public void onPageUp() {
		if (ll_menu.getVisibility() == View.VISIBLE) {// 退出菜单
			changeMenu();
		} else {
			if (Math.abs(System.currentTimeMillis() - lastClickTime) < timeInterval) {
			} else {
				lastClickTime = System.currentTimeMillis();
				favoritesImage();
			}
		}
	}

	/**
	 * Pager callback for OK. It closes an open menu; otherwise it opens the detail screen under
	 * the shared throttle.
	 */
	@Override
	public void onPageOK() {
		if (ll_menu.getVisibility() == View.VISIBLE) {// 退出菜单
			changeMenu();
		} else {
			if (Math.abs(System.currentTimeMillis() - lastClickTime) < timeInterval) {
			} else {
				lastClickTime = System.currentTimeMillis();
				startDetailActivity();
			}
		}
	}

	/**
	 * Builds five bundled asset images flagged as default and posts them as one batch. The default
	 * flag makes favorites read from assets and makes the detail screen skip them.
	 */
	private void getDataFromDefault() {
		ArrayList<ImgInfo> list = new ArrayList<ImgInfo>();

		ImgInfo imgDefault = null;
		String url = null;

		imgDefault = new ImgInfo();
		url = "default1.jpg";
		imgDefault.setUrl(url);
		imgDefault.setDefaultImg(true);
		imgDefault.setFile_suffix("jpg");
		imgDefault.setFile_name("default1.jpg");
		list.add(imgDefault);

		imgDefault = new ImgInfo();
		url = "default2.jpg";
		imgDefault.setUrl(url);
		imgDefault.setDefaultImg(true);
		imgDefault.setFile_suffix("jpg");
		imgDefault.setFile_name("default2.jpg");
		list.add(imgDefault);

		imgDefault = new ImgInfo();
		url = "default3.jpg";
		imgDefault.setUrl(url);
		imgDefault.setDefaultImg(true);
		imgDefault.setFile_suffix("jpg");
		imgDefault.setFile_name("default3.jpg");
		list.add(imgDefault);

		imgDefault = new ImgInfo();
		url = "default4.jpg";
		imgDefault.setUrl(url);
		imgDefault.setDefaultImg(true);
		imgDefault.setFile_suffix("jpg");
		imgDefault.setFile_name("default4.jpg");
		list.add(imgDefault);

		imgDefault = new ImgInfo();
		url = "default5.jpg";
		imgDefault.setUrl(url);
		imgDefault.setDefaultImg(true);
		imgDefault.setFile_suffix("jpg");
		imgDefault.setFile_name("default5.jpg");
		list.add(imgDefault);

		Message message = new Message();
		message.what = LOADING_DATA_MORE_LIST;
		message.obj = list;
		handler.sendMessage(message);
	}

	/**
	 * Runs on the main thread from onPageSelected and getDataFromDB, and queries the database
	 * synchronously. With no albums it falls back to the default batch.
	 */
	private void getDataFromMemory() {
		LogUtils.e("获取队列展示数据");
		if (albumInfos == null || albumInfos.size() == 0) {

			getDataFromDefault();
			albumLast = 0;
		} else {

			// Orders albums with AlbumComparator and takes the first one.
			Collections.sort(albumInfos, new AlbumComparator());

			AlbumInfo temp = albumInfos.get(0);
			// Avoids queuing the same album twice in a row. Example: sorted [A, B] with albumLast
			// A queues B. With only [A], A is queued again.
			if (temp.getAlbum_id() == albumLast && albumInfos.size() > 1) {
				temp = albumInfos.get(1);
			}

			List<ImgInfo> list = DBOperateUtils.findAllImgInfoByAlbumId(
					context, temp.getAlbum_id(), JsonUtils.JSON_MAIN);
			// An album with no image rows also falls back to the default batch, but albumLast
			// still records it.
			if (list == null || list.size() == 0) {
				getDataFromDefault();
			} else {
				Message message = new Message();
				message.what = LOADING_DATA_MORE_LIST;
				message.obj = list;
				handler.sendMessage(message);
			}
			albumLast = temp.getAlbum_id();
			// Raises read_times only on the in-memory record. onDestroy persists it through
			// updateAllAlbumInfo.
			temp.setRead_times(temp.getRead_times()+1);
		}
	}

	/**
	 * Splits stored albums in two. Albums with image rows whose files are all on disk join
	 * albumInfos. The others become a group download of their images. Albums with no image rows
	 * are skipped. It always ends by queuing a batch through getDataFromMemory.
	 */
	private void getDataFromDB() {
		LogUtils.e("获取DB中数据");
		List<AlbumInfo> albumInfosDB = DBOperateUtils.findAllAlbumInfoSort(
				context, JsonUtils.JSON_MAIN);
		List<GroupDownloadBean> listGroupDownloadBeans = new ArrayList<GroupDownloadBean>();

		if (albumInfosDB != null && albumInfosDB.size() > 0) {
			for (AlbumInfo albumInfo : albumInfosDB) {

				List<ImgInfo> listAlbumImgs = DBOperateUtils
						.findAllImgInfoByAlbumId(context,
								albumInfo.getAlbum_id(), JsonUtils.JSON_MAIN);

				if (listAlbumImgs != null && listAlbumImgs.size() > 0) {
					if (NameUtils.isAlbumExistsOnDisks(context,
							albumInfo.getAlbum_id(), listAlbumImgs)) {
						albumInfos.add(albumInfo);
						LogUtils.e("专辑 "+albumInfo.getAlbum_id()+" 加入展示队列");
						continue;
					} else {
						List<DownloadBean> listdb = new ArrayList<DownloadBean>();
						for (ImgInfo imgInfo : listAlbumImgs) {
							DownloadBean db = new DownloadBean(
									imgInfo.getImg_id(), imgInfo.getUrl(),
									imgInfo.getFile_name());
							listdb.add(db);
						}
						GroupDownloadBean groupDownloadBean = new GroupDownloadBean(
								albumInfo.getAlbum_id(), listdb, null);
						listGroupDownloadBeans.add(groupDownloadBean);
						LogUtils.e("专辑 "+albumInfo.getAlbum_id()+" 加入下载队列");
					}
				}
			}
		}

		// Downloads start only when a network is connected, Wi-Fi is available and at least one
		// album is missing files. Any running downloads are stopped first, then the new groups are
		// added.
		if (NetWorkUtils.isNetworkConnected(context)
				&& NetWorkUtils.isWifiAvailable(context)
				&& listGroupDownloadBeans.size() > 0) {
			
			LogUtils.e("开启"+listGroupDownloadBeans.size()+"个专辑下载任务");
			
			DownloadAgent4Image.getInstance(context).stopAll();
			DownloadAgent4Image.getInstance(context).addDownloadTask(
					listGroupDownloadBeans, new GroupDownloadCallback() {
						
						@Override
						public void onResult(int groupId) {
							// Reloads the finished album from the database and appends it, so a
							// later getDataFromMemory can pick it.
							AlbumInfo albumInfo = DBOperateUtils.findAlbumInfoById(context, groupId, JsonUtils.JSON_MAIN);
							LogUtils.e("专辑 "+groupId+" 下载成功");
							
							
							if (albumInfo != null && albumInfos != null) {
								albumInfos.add(albumInfo);
							}
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onDiskState(boolean isDiskFull) {
							LogUtils.e("isDiskFull = "+isDiskFull);
							// Only a full disk is recorded. onDestroy reads this flag to stop
							// downloads and delete album files.
							if(isDiskFull){
								SharedPrefreUtils.putBoolean(context, "key_is_disk_full", isDiskFull);
							}
						}
					});
		}

		getDataFromMemory();
	}

	/**
	 * Local data is always loaded first, so the pager has content even offline.
	 */
	public void initData() {
		getDataFromDB();
		
		if(!NetWorkUtils.isNetworkConnected(context)){
			LogUtils.e("无网络读取");
		} else {
			// Fetch remote data only when the stored fetch time is more than 6 hours away from
			// now, in either direction.
			if(Math.abs(SharedPrefreUtils.getLong(context, "key_mian_get_timeinterval") - System.currentTimeMillis())>Constant.MAIN_GET_TIMEINTERVAL){
				initDataFromRemote();
			}
		}
	}

	/**
	 * Posts the encoded request data. When that data is empty, it returns before sending anything.
	 */
	private void initDataFromRemote() {
		LogUtils.e("获取网络Json数据");
		RequestParams params = new RequestParams();
		
		try {
			String data = DataRequstUtils.getEncodedData(context, null);
			LogUtils.e("data = "+data);
			if(TextUtils.isEmpty(data))
				return;
			params.setBodyEntity(new StringEntity(data));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://albums-info.example/",params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException httpException, String string) {
				LogUtils.e("获取网络Json数据失败");
				LogUtils.e(getClass(), string);
				MobclickAgent.onEvent(context, "key_json_error");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(getClass(), responseInfo.result);				
				LogUtils.e("获取网络Json数据成功");
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					
					int main_timestamp = jsonObject.getInt("timestamp");
					
					// Data is rebuilt only when the server timestamp differs from the stored one.
					// A matching timestamp leaves everything as it is.
					if(main_timestamp != SharedPrefreUtils.getInt(context,"key_main_json_timestamp")){
						// Clears the pager and the album list before parsing the response into the
						// database. Then getDataFromDB requeues from the new records.
						albumViewPager.resetData();
						albumInfos.clear();
						
						JsonUtils.parseMainJson(responseInfo.result,context);
						getDataFromDB();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only a successful return from the category screen (request code 1) triggers a fetch. That
	 * fetch skips the time-interval check in initData.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			initDataFromRemote();
		}
	}

}
