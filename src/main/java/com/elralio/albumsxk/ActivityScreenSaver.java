/*
 * Runs a keep-awake slideshow of album images in an auto-scrolling pager, falling back to five
 * bundled asset images when no stored album can be shown. At start it reads album records from the
 * database, shows albums whose files are on disk and queues the rest for download over Wi-Fi;
 * while online it also posts a request at most every six hours and reloads when the returned
 * timestamp differs from the stored one. The pager is fed one album at a time: when the
 * second-to-last page is selected, the next album in comparator order is appended through the
 * main-thread handler. Remote keys flash an arrow hint and, at most once per second, open details,
 * save the image to favourites or change page, while the menu key toggles a side menu. On destroy,
 * album records and per-album read counts are saved on a background thread before the process
 * exits.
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
import com.elralio.albumsxk.utils.ScreenUtils;
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.albumsxk.utils.ToastUtils;
import com.elralio.albumsxk.view.ScreenSaverViewPagerView;
import com.elralio.albumsxk.view.viewpager.AlphaOutTranformer;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityScreenSaver extends Activity implements View.OnClickListener,
		ScreenSaverViewPagerView.OnScreenSaverPageChangeListener {

	@ViewInject(R.id.screensaver_iv_up)
	private ImageView iv_up;

	@ViewInject(R.id.screensaver_iv_ok)
	private ImageView iv_ok;

	@ViewInject(R.id.screensaver_iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.screensaver_iv_right)
	private ImageView iv_right;

	@ViewInject(R.id.screensaver_ll_favorites)
	private LinearLayout ll_favorites;

	@ViewInject(R.id.screensaver_ll_setting)
	private LinearLayout ll_setting;

	@ViewInject(R.id.screensaver_ll_help)
	private LinearLayout ll_help;

	@ViewInject(R.id.screensaver_ll_about)
	private LinearLayout ll_about;

	@ViewInject(R.id.screensaver_rl_click)
	private RelativeLayout rl_click;

	@ViewInject(R.id.screensaver_ll_menu)
	private LinearLayout ll_menu;

	@ViewInject(R.id.screensaver_rl_back_white)
	private RelativeLayout rl_back_white;

	@ViewInject(R.id.screensaver_iv_setting)
	private ImageView iv_setting;

	@ViewInject(R.id.screensaver_iv_favorites)
	private ImageView iv_favorites;

	@ViewInject(R.id.screensaver_iv_help)
	private ImageView iv_help;

	@ViewInject(R.id.screensaver_iv_about)
	private ImageView iv_about;

	@ViewInject(R.id.screensaver_tv_setting)
	private TextView tv_setting;

	@ViewInject(R.id.screensaver_tv_favorites)
	private TextView tv_favorites;

	@ViewInject(R.id.screensaver_tv_help)
	private TextView tv_help;

	@ViewInject(R.id.screensaver_tv_about)
	private TextView tv_about;

	@ViewInject(R.id.screensaver_rl_detail)
	private RelativeLayout rl_detail;

	@ViewInject(R.id.screensaver_tv_detail)
	private TextView tv_detail;

	@ViewInject(R.id.screensaver_album_viewpager)
	private ScreenSaverViewPagerView albumViewPager;

	private HttpUtils httpUtils;

	/**
	 * Passed to the pager in init(); pager positions and getCurrentIndex() are used as indices
	 * into this list, but this class adds images only through the pager's addData.
	 */
	private ArrayList<ImgInfo> imgInfos = new ArrayList<ImgInfo>();

	/**
	 * Albums eligible for display: filled by getDataFromDB with albums found on disk and by the
	 * download callback as groups finish, re-sorted on each getDataFromMemory call and written
	 * back to the database in onDestroy.
	 */
	private ArrayList<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();

	/**
	 * Album id to the number of times the slideshow moved into that album from a different one;
	 * saved with the screensaver stats in onDestroy.
	 */
	private HashMap<Integer, Integer> mapReadTimes = new HashMap<Integer, Integer>();

	/**
	 * Album id of the last page that was counted in mapReadTimes; 0 until the first counted page.
	 */
	private int lastReadAlbum = 0;

	private Context context;

	/**
	 * True between onResume and onPause; static, so it can be read without a reference to the
	 * activity.
	 */
	public static boolean isRunning = false;

	/**
	 * Message codes for handler: the first three report favoritesImage's result from its worker
	 * thread, the last two carry images to append to the pager.
	 */
	public static final int FAVORITES_SUCCEED = 0;

	public static final int FAVORITES_FAILED = 1;

	public static final int FAVORITES_SAME = 2;

	public static final int LOADING_DATA_MORE_LIST = 3;

	public static final int LOADING_DATA_MORE_ONE = 4;

	/**
	 * Created with no Looper argument while the activity is built, so it runs on the main thread;
	 * worker threads post here instead of touching views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
				// Only the first list appended starts the periodic key hint; moving showKeyType
				// from 0 to 1 keeps later lists from starting a second cycle.
				if (showKeyType == 0) {
					showKeyType = 1;
					handlerShowKey.sendEmptyMessageDelayed(0, 1000);
				}
				albumViewPager.addData((ArrayList<ImgInfo>) msg.obj);
				break;
			case LOADING_DATA_MORE_ONE:
				albumViewPager.addData((ImgInfo) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Key hint state: 0 means the cycle has not started, 1 means it is cycling, 2 means it is
	 * stopped for good (after any key press or in onDestroy); nothing sets it back to 1 after 2.
	 */
	private int showKeyType = 0;

	/**
	 * Message 0 shows the hint and schedules message 1 five seconds later; message 1 hides it and,
	 * while still cycling, schedules message 0 ninety seconds later. Example: first list at 0 s
	 * gives hint shown at 1 s, hidden at 6 s, shown again at 96 s.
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
				// The hide runs even after the cycle was stopped, so a hint already on screen is
				// still cleared by its pending message.
				hideClickKey();
				if (showKeyType == 1) {
					handlerShowKey.sendEmptyMessageDelayed(0, 90000);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shows the whole hint overlay with the OK arrow hidden; the other arrows keep whatever
	 * visibility they had. Skipped when there are no images yet or the overlay is already showing.
	 */
	private void showClickKey() {
		if (imgInfos != null && imgInfos.size() != 0
				&& rl_click.getVisibility() == View.GONE) {

			iv_ok.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.alpha_in_key_stop);
			rl_click.startAnimation(animation);
			rl_click.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Flashes a single arrow for a key press: 0 left, 1 right, 2 up, 3 OK; any other value leaves
	 * the arrows as they are but still flashes. Ignored while the overlay is visible, so a press
	 * during the hint or during a running flash shows nothing new.
	 */
	private void changeKey(int type) {
		if (rl_click.getVisibility() == View.GONE) {
			switch (type) {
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
			default:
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
					// Setting the overlay GONE when the fade-in ends is what lets the next
					// changeKey or showClickKey pass its visibility check.
					Animation animation1 = AnimationUtils.loadAnimation(context,
							R.anim.alpha_out_key_stop);
					rl_click.startAnimation(animation1);
					rl_click.setVisibility(View.GONE);
				}
			});
			rl_click.startAnimation(animation);
			rl_click.setVisibility(View.VISIBLE);
		}
	}

	private void hideClickKey() {
		if (rl_click.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.alpha_out_key_stop);
			rl_click.startAnimation(animation);
			rl_click.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		setContentView(R.layout.activity_screensaver);
		// Must follow setContentView, since the annotated fields are looked up by id in that
		// layout; init() below relies on them being set.
		ViewUtils.inject(this);
		// Timeout of 10 * 1000 = 10,000 ms for the remote JSON request.
		httpUtils = new HttpUtils(10 * 1000);
		init();
		MobclickAgent.onEvent(context, "key_screensaver_show");
	}

	/**
	 * Listeners and pager setup come before initSize and initData, because initData may already
	 * post images that the handler appends to the pager.
	 */
	private void init() {
		ll_help.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_favorites.setOnClickListener(this);
		ll_setting.setOnClickListener(this);

		albumViewPager.setData(imgInfos);
		albumViewPager.setScrollerAnimation(new AlphaOutTranformer());
		albumViewPager.setOnScreenSaverPageChangeListener(this);

		initSize();
		initData();
	}

	RelativeLayout.LayoutParams pRl = null;

	LinearLayout.LayoutParams pLl = null;

	/**
	 * Sizes every control from fixed values passed through DensityUtil.px41080p; pRl and pLl are
	 * reused as scratch holders for each view's params.
	 */
	private void initSize() {
		int imageSize = DensityUtil.px41080p(context, 70F);
		int marginSize = DensityUtil.px41080p(context, 50F);

		// Starting with the overlay GONE is what lets the first showClickKey or changeKey call
		// display it.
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

		int imageMenuSize = DensityUtil.px41080p(context, 64F);
		int layoutMargin = DensityUtil.px41080p(context, 0F);
		int textMargin = DensityUtil.px41080p(context, 15F);
		int layoutPadding = DensityUtil.px41080p(context, 40F);

		pRl = (RelativeLayout.LayoutParams) ll_menu.getLayoutParams();
		pRl.height = LayoutParams.MATCH_PARENT;
		pRl.width = DensityUtil.px41080p(context, 200F);
		ll_menu.setLayoutParams(pRl);

		pLl = (LinearLayout.LayoutParams) ll_help.getLayoutParams();
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.width = LayoutParams.MATCH_PARENT;
		pLl.topMargin = layoutMargin;
		ll_help.setLayoutParams(pLl);
		ll_help.setPadding(0, layoutPadding, 0, layoutPadding);

		pLl = (LinearLayout.LayoutParams) iv_help.getLayoutParams();
		pLl.height = imageMenuSize;
		pLl.width = imageMenuSize;
		iv_help.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) tv_help.getLayoutParams();
		pLl.topMargin = textMargin;
		tv_help.setLayoutParams(pLl);
		tv_help.setTextSize(FontUtils.getMiddleFont(context));

		pLl = (LinearLayout.LayoutParams) ll_about.getLayoutParams();
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.width = LayoutParams.MATCH_PARENT;
		pLl.topMargin = layoutMargin;
		ll_about.setLayoutParams(pLl);
		ll_about.setPadding(0, layoutPadding, 0, layoutPadding);

		pLl = (LinearLayout.LayoutParams) iv_about.getLayoutParams();
		pLl.height = imageMenuSize;
		pLl.width = imageMenuSize;
		iv_about.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) tv_about.getLayoutParams();
		pLl.topMargin = textMargin;
		tv_about.setLayoutParams(pLl);
		tv_about.setTextSize(FontUtils.getMiddleFont(context));

		pLl = (LinearLayout.LayoutParams) ll_favorites.getLayoutParams();
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.width = LayoutParams.MATCH_PARENT;
		ll_favorites.setLayoutParams(pLl);
		ll_favorites.setPadding(0, layoutPadding, 0, layoutPadding);

		pLl = (LinearLayout.LayoutParams) iv_favorites.getLayoutParams();
		pLl.height = imageMenuSize;
		pLl.width = imageMenuSize;
		iv_favorites.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) tv_favorites.getLayoutParams();
		pLl.topMargin = textMargin;
		tv_favorites.setLayoutParams(pLl);
		tv_favorites.setTextSize(FontUtils.getMiddleFont(context));

		pLl = (LinearLayout.LayoutParams) ll_setting.getLayoutParams();
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.width = LayoutParams.MATCH_PARENT;
		pLl.topMargin = layoutMargin;
		ll_setting.setLayoutParams(pLl);
		ll_setting.setPadding(0, layoutPadding, 0, layoutPadding);

		pLl = (LinearLayout.LayoutParams) iv_setting.getLayoutParams();
		pLl.height = imageMenuSize;
		pLl.width = imageMenuSize;
		iv_setting.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) tv_setting.getLayoutParams();
		pLl.topMargin = textMargin;
		tv_setting.setLayoutParams(pLl);
		tv_setting.setTextSize(FontUtils.getMiddleFont(context));

		pRl = (RelativeLayout.LayoutParams) rl_detail.getLayoutParams();
		pRl.rightMargin = DensityUtil.px41080p(context, 20F);
		pRl.bottomMargin = DensityUtil.px41080p(context, 20F);
		rl_detail.setLayoutParams(pRl);
		int padding = DensityUtil.px41080p(context, 20F);
		rl_detail.setPadding(padding,
				DensityUtil.px41080p(context, 16F),
				padding,
				DensityUtil.px41080p(context, 16F));
		tv_detail.setTextSize(FontUtils.getSmallFont(context));

	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		MobclickAgent.onResume(this);
		ElralioAnalysisAgent.onResume();
		// Auto-scrolling restarts on every resume; changeMenu stops and restarts it while the menu
		// is open.
		albumViewPager.startAutoScroller();
		// Each resume acquires the lock and each pause releases it, so the two calls stay paired.
		ScreenUtils.getSystemWakeLock(context).acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
		MobclickAgent.onPause(this);
		ElralioAnalysisAgent.onPause();
		ScreenUtils.getSystemWakeLock(context).release();
	}

	@Override
	protected void onDestroy() {
		// Stops the hint cycle and downloads before saving, so no pending handler message
		// reschedules and no download callback adds albums during the save.
		albumViewPager.clearData();
		showKeyType = 2;
		DownloadAgent4Image.getInstance(context).stopAll();
		// Database writes run off the main thread; the process exits only after album records and
		// read counts are saved and, if a download reported a full disk, downloaded albums and
		// their files are removed and the flag cleared.
		new Thread() {
			public void run() {
				DBOperateUtils.updateAllAlbumInfo(context, albumInfos);
				DBOperateUtils.saveOrUpdateAllAlbumStatsInfo(context,
						mapReadTimes, JsonUtils.JSON_SCREENSAVER);
				if (SharedPrefreUtils.getBoolean(context,
						"key_is_disk_full", false)) {
					DBOperateUtils.removeAllAlbumDLInfoWithFiles(context);
					SharedPrefreUtils.putBoolean(context,
							"key_is_disk_full", false);
				}
				System.exit(0);
			}
		}.start();
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press ends the periodic hint for the rest of the session.
		if (showKeyType == 1) {
			showKeyType = 2;
		}
		// While the menu is open, the OK, up, left and right cases break out to super; back then
		// closes the menu and any key not listed here finishes the activity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (ll_menu.getVisibility() != View.VISIBLE) {
				changeKey(3);
				// Presses closer than timeInterval (1000 ms) apart only flash the key and do
				// nothing else; Math.abs keeps this working if the clock moves back.
				if (Math.abs(System.currentTimeMillis() - lastClickTime) >= timeInterval) {
					lastClickTime = System.currentTimeMillis();
					startDetailActivity();
				}
				return true;
			}
			break;
		// Up saves the current image to favourites, throttled by the same timer as the other keys.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (ll_menu.getVisibility() != View.VISIBLE) {
				changeKey(2);
				if (Math.abs(System.currentTimeMillis() - lastClickTime) >= timeInterval) {
					lastClickTime = System.currentTimeMillis();
					favoritesImage();
				}
				return true;
			}
			break;
		// Down leaves the slideshow when the menu is closed.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (ll_menu.getVisibility() != View.VISIBLE) {
				finish();
				return true;
			}
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (ll_menu.getVisibility() != View.VISIBLE) {
				changeKey(1);
				if (Math.abs(System.currentTimeMillis() - lastClickTime) >= timeInterval) {
					lastClickTime = System.currentTimeMillis();
					albumViewPager.scrollNext(true);
				}
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (ll_menu.getVisibility() != View.VISIBLE) {
				changeKey(0);
				if (Math.abs(System.currentTimeMillis() - lastClickTime) >= timeInterval) {
					lastClickTime = System.currentTimeMillis();
					albumViewPager.scrollPre(true);
				}
				return true;
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			if (ll_menu.getVisibility() == View.VISIBLE) {
				changeMenu();
				return true;
			} else {
				finish();
				return true;
			}
		case KeyEvent.KEYCODE_MENU:
			changeMenu();
			return true;
		default:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by onKeyDown, onPageUp and onPageOK, so different actions throttle each other: OK at
	 * 0 ms opens detail and up at 600 ms only flashes its arrow.
	 */
	long lastClickTime;

	long timeInterval = 1000;

	/**
	 * Opens the detail screen only for a non-default image with a non-zero ad id whose AdInfo
	 * record is found in the database; the ad id and typeJson are passed as extras.
	 */
	private void startDetailActivity() {
		if (imgInfos != null && imgInfos.size() != 0) {
			ImgInfo imgInfo = imgInfos.get(albumViewPager.getCurrentIndex());
			if (imgInfo.isDefaultImg() || imgInfo.getAd_id() == 0) {
				return;
			}
			AdInfo temp = DBOperateUtils.findAdInfoById(context,
					imgInfo.getAd_id(), imgInfo.getTypeJson());
			if (temp != null) {
				Intent intentDetail = new Intent(context, ActivityDetail.class);
				intentDetail.putExtra("ad_id", imgInfo.getAd_id());
				intentDetail.putExtra("typeJson", imgInfo.getTypeJson());
				startActivity(intentDetail);
			}
		}
	}

	private void favoritesImage() {
		if (imgInfos != null && imgInfos.size() != 0) {
			// Copying runs on a worker thread and the current index is read there, so the image
			// saved is the one shown when the thread starts.
			new Thread() {
				public void run() {
					ImgInfo imgInfo = imgInfos.get(albumViewPager
							.getCurrentIndex());
					// Starts as the failure code, so an IOException opening the asset is reported
					// as a failed save.
					int result = 1;
					// Default images are copied from assets, using their url as the asset path;
					// downloaded ones from the storage path built from album id and file name.
					if (imgInfo.isDefaultImg()) {
						try {
							result = ImageSaveUtils
									.copyFile(context, context.getAssets()
											.open(imgInfo.getUrl()),
											imgInfo.getUrl());
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						result = ImageSaveUtils.copyFile(context,
								NameUtils.getImagePathFromStorage(context,
										imgInfo.getAlbum_id(),
										imgInfo.getFile_name()),
								imgInfo.getFile_name());
					}
					// Result codes: 0 saved (also logged as an analytics event with the image id),
					// 1 failed, 2 already saved; any other value shows nothing.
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
					default:
						break;
					}
				};
			}.start();
		}
	}

	private void changeMenu() {
		// Opening the menu pauses auto-scrolling and gives focus to the first item. Closing it
		// resumes scrolling.
		if (ll_menu.getVisibility() == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.menu_popup_in);
			ll_menu.startAnimation(animation);

			albumViewPager.stopAutoScroller();

			ll_menu.setVisibility(View.VISIBLE);
			ll_favorites.requestFocus();
		} else {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.menu_popup_out);
			albumViewPager.startAutoScroller();
			ll_menu.startAnimation(animation);
			ll_menu.setVisibility(View.GONE);
		}
	}

	/**
	 * Each menu item logs an analytics event, closes the menu (which restarts auto-scrolling) and
	 * opens its screen; only favourites uses fade transitions.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screensaver_ll_favorites:
			MobclickAgent.onEvent(context, "key_cilck_favorites");
			changeMenu();
			startActivity(new Intent(ActivityScreenSaver.this,
					ActivityFavorites.class));
			overridePendingTransition(R.anim.activity_fade_in,
					R.anim.activity_fade_out);
			break;
		case R.id.screensaver_ll_setting:
			MobclickAgent.onEvent(context, "key_cilck_setting");
			changeMenu();
			startActivity(new Intent(ActivityScreenSaver.this,
					ActivitySetting.class));
			break;
		case R.id.screensaver_ll_help:
			MobclickAgent.onEvent(context, "key_cilck_help");
			changeMenu();
			startActivity(new Intent(ActivityScreenSaver.this,
					ActivityHelp.class));
			break;
		case R.id.screensaver_ll_about:
			MobclickAgent.onEvent(context, "key_cilck_about");
			changeMenu();
			startActivity(new Intent(ActivityScreenSaver.this,
					ActivityAbout.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Slides the detail banner in, and when that ends slides it out and marks it GONE, so the
	 * banner shows once per page.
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
				rl_detail.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.translate_out_detail_alert_stop));
				rl_detail.setVisibility(View.GONE);
			}
		});
		rl_detail.startAnimation(animation);
		rl_detail.setVisibility(View.VISIBLE);
	}

	/**
	 * When the banner is already GONE, a slide-out may still be attached and is cleared; either
	 * way the banner ends GONE before the next page decides whether to show it.
	 */
	private void stopDetailAnimation() {
		if (rl_detail.getVisibility() == View.GONE) {
			rl_detail.clearAnimation();
		}
		rl_detail.setVisibility(View.GONE);
	}

	@Override
	public void onPageScreenSaverSelected(int position) {
		// Hides any banner left over from the previous page first.
		stopDetailAnimation();
		ImgInfo imgInfo = imgInfos.get(position);
		if (imgInfo != null) {
			// A page counts only when it moves into a different album than the last counted page;
			// default images are not counted and do not reset the last album. Example: pages from
			// albums 5, 5, 7, 5 give 5 two and 7 one.
			if (imgInfo.isDefaultImg()
					|| imgInfo.getAlbum_id() == lastReadAlbum) {
			} else {
				Integer temp = mapReadTimes.get(imgInfo.getAlbum_id());
				if (temp != null) {
					mapReadTimes.put(imgInfo.getAlbum_id(), temp + 1);
				} else {
					mapReadTimes.put(imgInfo.getAlbum_id(), 1);
				}
				lastReadAlbum = imgInfo.getAlbum_id();
			}
			// Only pages with a non-zero ad id show the detail banner, matching the pages
			// startDetailActivity can open.
			if (imgInfo.getAd_id() != 0) {
					startDetailAnimation();
			}
		}
		// Selecting the second-to-last page appends the next album, so a list of 10 images
		// triggers at index 8, before the end is reached.
		if (position == imgInfos.size() - 2) {
			getDataFromMemory();
		}
	}

	@Override
	public void onPageScreenSaverScrolled(int position) {

	}

	@Override
	public void onPageScreenSaverScrollStateChanged(int position) {

	}

	/**
	 * Pager callbacks for up and OK: they close an open menu, otherwise do the same throttled
	 * action as the keys, without the arrow flash.
	 */
	@Override
	public void onPageUp() {
		if (ll_menu.getVisibility() == View.VISIBLE) {
			changeMenu();
		} else {
			if (Math.abs(System.currentTimeMillis() - lastClickTime) >= timeInterval) {
				lastClickTime = System.currentTimeMillis();
				favoritesImage();
			}
		}
	}

	@Override
	public void onPageOK() {
		if (ll_menu.getVisibility() == View.VISIBLE) {
			changeMenu();
		} else {
			if (Math.abs(System.currentTimeMillis() - lastClickTime) >= timeInterval) {
				lastClickTime = System.currentTimeMillis();
				startDetailActivity();
			}
		}
	}

	/**
	 * Album id appended to the pager most recently; 0 after the default images were used because
	 * no albums were available.
	 */
	private int albumLast = 0;

	/**
	 * Builds the five bundled images flagged as default; their url is also the asset path
	 * favoritesImage opens.
	 */
	private void getDataFromDefault() {
		ArrayList<ImgInfo> list = new ArrayList<ImgInfo>();
		ImgInfo bean = new ImgInfo();
		bean.setUrl("default1.jpg");
		bean.setDefaultImg(true);
		bean.setFile_suffix("jpg");
		bean.setFile_name("default1.jpg");
		list.add(bean);
		bean = new ImgInfo();
		bean.setUrl("default2.jpg");
		bean.setDefaultImg(true);
		bean.setFile_suffix("jpg");
		bean.setFile_name("default2.jpg");
		list.add(bean);
		bean = new ImgInfo();
		bean.setUrl("default3.jpg");
		bean.setDefaultImg(true);
		bean.setFile_suffix("jpg");
		bean.setFile_name("default3.jpg");
		list.add(bean);
		bean = new ImgInfo();
		bean.setUrl("default4.jpg");
		bean.setDefaultImg(true);
		bean.setFile_name("default4.jpg");
		bean.setFile_suffix("jpg");
		list.add(bean);
		bean = new ImgInfo();
		bean.setUrl("default5.jpg");
		bean.setDefaultImg(true);
		bean.setFile_name("default5.jpg");
		bean.setFile_suffix("jpg");
		list.add(bean);
		Message message = new Message();
		message.what = LOADING_DATA_MORE_LIST;
		message.obj = list;
		handler.sendMessage(message);
	}

	/**
	 * Appends the next album to the pager: albums are sorted with AlbumComparator and the first is
	 * taken, or the second when the first was the one just appended. Example: sorted A, B with
	 * albumLast A appends B; with only A, A is appended again.
	 */
	private void getDataFromMemory() {
		LogUtils.e("获取队列展示数据");
		if (albumInfos == null || albumInfos.size() == 0) {
			getDataFromDefault();
			albumLast = 0;
		} else {
			Collections.sort(albumInfos, new AlbumComparator());
			AlbumInfo temp = albumInfos.get(0);
			if (temp.getAlbum_id() == albumLast && albumInfos.size() > 1) {
				temp = albumInfos.get(1);
			}
			List<ImgInfo> list = DBOperateUtils.findAllImgInfoByAlbumId(
					context, temp.getAlbum_id(),
					JsonUtils.JSON_SCREENSAVER);
			// An album with no image records falls back to the defaults, but albumLast still takes
			// its id.
			if (list == null || list.size() == 0) {
				getDataFromDefault();
			} else {
				Message message = new Message();
				message.what = LOADING_DATA_MORE_LIST;
				message.obj = list;
				handler.sendMessage(message);
			}
			albumLast = temp.getAlbum_id();
			// Raised in memory only; the count reaches the database with the rest of albumInfos in
			// onDestroy.
			temp.setRead_times(temp.getRead_times() + 1);
		}
	}

	/**
	 * Splits stored albums with image records into those whose files are all on disk, which join
	 * albumInfos, and those with missing files, which become one download group per album; albums
	 * without image records are skipped. Ends by appending the first album to the pager.
	 */
	private void getDataFromDB() {
		LogUtils.e("获取DB中数据");
		List<AlbumInfo> albumInfosDB = DBOperateUtils.findAllAlbumInfoSort(
				context, JsonUtils.JSON_SCREENSAVER);
		List<GroupDownloadBean> listGroupDownloadBeans = new ArrayList<GroupDownloadBean>();
		if (albumInfosDB != null && albumInfosDB.size() > 0) {
			for (AlbumInfo albumInfo : albumInfosDB) {
				List<ImgInfo> listAlbumImgs = DBOperateUtils
						.findAllImgInfoByAlbumId(context,
								albumInfo.getAlbum_id(),
								JsonUtils.JSON_SCREENSAVER);
				if (listAlbumImgs != null && listAlbumImgs.size() > 0) {
					// 本地能看到的图片
					if (NameUtils.isAlbumExistsOnDisks(context,
							albumInfo.getAlbum_id(), listAlbumImgs)) {
						albumInfos.add(albumInfo);
						LogUtils.e("专辑 " + albumInfo.getAlbum_id() + " 加入展示队列");
						// 本地的图片丢失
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
						LogUtils.e("专辑 " + albumInfo.getAlbum_id() + " 加入下载队列");
					}
				}
			}
		}
		// Downloads start only on Wi-Fi; stopAll first so this set replaces any tasks already
		// running.
		if (NetWorkUtils.isNetworkConnected(context)
				&& NetWorkUtils.isWifiAvailable(context)
				&& listGroupDownloadBeans.size() > 0) {
			LogUtils.e("开启" + listGroupDownloadBeans.size() + "个专辑下载任务");
			DownloadAgent4Image.getInstance(context).stopAll();
			DownloadAgent4Image.getInstance(context).addDownloadTask(
					listGroupDownloadBeans, new GroupDownloadCallback() {

						@Override
						public void onResult(int groupId) {
							AlbumInfo albumInfo = DBOperateUtils
									.findAlbumInfoById(context, groupId,
											JsonUtils.JSON_SCREENSAVER);
							LogUtils.e("专辑 " + groupId + " 下载成功");
							if (albumInfo != null && albumInfos != null) {
								albumInfos.add(albumInfo);
							}
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onDiskState(boolean isDiskFull) {
							LogUtils.e("isDiskFull = " + isDiskFull);
							// Only a full disk is recorded; onDestroy reads this flag to remove
							// downloaded albums and their files.
							if (isDiskFull) {
								SharedPrefreUtils
										.putBoolean(
												context,
												"key_is_disk_full",
												isDiskFull);
							}
						}
					});
		}
		getDataFromMemory();
	}

	/**
	 * Local data loads first so images show without network; the remote request is sent only when
	 * more than 6 * 60 * 60 * 1000 = 21,600,000 ms lie between the stored time and now, Math.abs
	 * making a stored time in the future count too.
	 */
	public void initData() {
		getDataFromDB();
		if (!NetWorkUtils.isNetworkConnected(context)) {
			LogUtils.e("无网络读取");
		} else {
			if (Math.abs(SharedPrefreUtils.getLong(context,
					"key_screensaver_get_timeinterval")
					- System.currentTimeMillis()) > 6 * 60 * 60 * 1000) {
				initDataFromRemote();
			}
		}
	}

	private void initDataFromRemote() {
		LogUtils.e("获取网络Json数据");
		RequestParams params = new RequestParams();
		try {
			String data = DataRequstUtils.getEncodedData(context, null);
			LogUtils.e("data = " + data);
			// With no request body the local data is loaded again, into an emptied pager and
			// album queue, and no request is sent.
			if (TextUtils.isEmpty(data)) {
				albumViewPager.resetData();
				albumInfos.clear();
				getDataFromDB();
				return;
			}
			// If encoding throws, the request is still sent, with no body.
			params.setBodyEntity(new StringEntity(data));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://screensaver-info.example/",
				params, new RequestCallBack<String>() {
					// On failure the local data already shown stays in place; only a log line and
					// an analytics event are produced.
					@Override
					public void onFailure(HttpException httpException,
							String string) {
						LogUtils.e("获取网络Json数据失败");
						LogUtils.e(getClass(), string);
						MobclickAgent.onEvent(ActivityScreenSaver.this,
								"key_json_error");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e(getClass(), responseInfo.result);
						LogUtils.e("获取网络Json数据成功");
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A missing or non-integer timestamp throws JSONException, which is
							// caught, so nothing is reloaded.
							int screensaver_timestamp = jsonObject.getInt("timestamp");
							// Only a timestamp different from the stored one empties the pager and
							// album queue, hands the response to JsonUtils.parseScreenSaverJson
							// and reloads from the database.
							if (screensaver_timestamp != SharedPrefreUtils.getInt(
									context,
									"key_screensaver_json_timestamp")) {
								albumViewPager.resetData();
								albumInfos.clear();
								JsonUtils.parseScreenSaverJson(
										responseInfo.result, context);
								getDataFromDB();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
