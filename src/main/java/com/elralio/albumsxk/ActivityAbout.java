/*
 * Shows an about screen with this app's version and three other apps, each offered through a
 * button that downloads, installs or launches it. Each button's tag holds that app's state.
 * onResume works it out from whether the package is installed, whether its apk exists in app
 * storage, and a per-app downloaded flag in shared preferences; onClick acts on the state it
 * finds. A click in the download state marks the button as loading and starts a download. The
 * download's callbacks post messages to the main-thread handler, which shows the percent, resets
 * the button on failure, or marks the app installable and opens the installer on success.
 * initSize, called once from onCreate, sets the storage path and scales the sizes, margins and
 * fonts of the views before onResume runs.
 */
package com.elralio.albumsxk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.bean.DownloadBean;
import com.elralio.albumsxk.bean.GroupDownloadBean;
import com.elralio.albumsxk.download.DownloadAgent4Custom;
import com.elralio.albumsxk.download.DownloadCallback;
import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.FontUtils;
import com.elralio.albumsxk.utils.InstallUtils;
import com.elralio.albumsxk.utils.LogUtils;
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.albumsxk.utils.StorageUtils;
import com.elralio.albumsxk.utils.ToastUtils;
import com.elralio.albumsxk.view.MButtonRectangle;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ActivityAbout extends Activity implements View.OnClickListener {
	/**
	 * Values of Message.what that the download callbacks send to handler, one per app; each case
	 * in handleMessage touches only that app's button.
	 */
	private static final int MSG_UPDATE_HISPEED_DOWNLOADING = 0;
	private static final int MSG_UPDATE_WEATHER_DOWNLOADING = 1;
	private static final int MSG_UPDATE_FOCUS_DOWNLOADING = 2;

	/**
	 * Each package name is used twice: to check for or launch the installed app, and, with ".apk"
	 * appended, as the name of its downloaded file under appStoragePath.
	 */
	private static final String PKGNAME_HISPEED = "com.elralio.hispeed";
	private static final String PKGNAME_WEATHER = "com.elralio.weathertv";
	private static final String PKGNAME_FOCUS = "com.elralio.focus";

	/**
	 * A state is kept as a button's tag rather than in a field, so the three apps keep separate
	 * states; STATE_LOADING marks a download in progress and blocks both clicks and the refresh in
	 * onResume.
	 */
	private enum APP_STATE {
		STATE_DOWNLOAD, STATE_INSTALL, STATE_START, STATE_UPDATE, STATE_LOADING
	}

	/**
	 * These fields are filled by ViewUtils.inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.about_tv_disclaimer)
	private TextView about_tv_disclaimer;

	@ViewInject(R.id.about_iv_feedback)
	private ImageView about_iv_feedback;

	@ViewInject(R.id.about_iv_icon)
	private ImageView about_iv_icon;
	@ViewInject(R.id.about_iv_icon_hispeed)
	private ImageView about_iv_icon_hispeed;
	@ViewInject(R.id.about_iv_icon_weathertv)
	private ImageView about_iv_icon_weathertv;
	@ViewInject(R.id.about_iv_icon_focus)
	private ImageView about_iv_icon_focus;

	@ViewInject(R.id.about_mbtn_speedup)
	private MButtonRectangle about_mbtn_speedup;
	@ViewInject(R.id.about_mbtn_weather)
	private MButtonRectangle about_mbtn_weather;
	@ViewInject(R.id.about_mbtn_focus)
	private MButtonRectangle about_mbtn_focus;

	@ViewInject(R.id.about_tv_about_des)
	private TextView about_tv_about_des;
	@ViewInject(R.id.about_tv_app_name)
	private TextView about_tv_app_name;
	@ViewInject(R.id.about_tv_cooperation)
	private TextView about_tv_cooperation;
	@ViewInject(R.id.about_tv_company_home)
	private TextView about_tv_company_home;
	@ViewInject(R.id.about_tv_company)
	private TextView about_tv_company;
	@ViewInject(R.id.about_tv_feedback)
	private TextView about_tv_feedback;
	@ViewInject(R.id.about_tv_elralio_home)
	private TextView about_tv_elralio_home;
	@ViewInject(R.id.about_tv_speedup)
	private TextView about_tv_speedup;
	@ViewInject(R.id.about_tv_version)
	private TextView about_tv_version;
	@ViewInject(R.id.about_tv_weather)
	private TextView about_tv_weather;
	@ViewInject(R.id.about_tv_focus)
	private TextView about_tv_focus;

	@ViewInject(R.id.about_ll_top)
	private LinearLayout about_ll_top;
	@ViewInject(R.id.about_ll_out)
	private LinearLayout about_ll_out;
	@ViewInject(R.id.about_ll_hispeed)
	private LinearLayout about_ll_hispeed;
	@ViewInject(R.id.about_ll_weathertv)
	private LinearLayout about_ll_weathertv;
	@ViewInject(R.id.about_ll_focus)
	private LinearLayout about_ll_focus;

	/**
	 * Scratch holders reused for one view after another in initSize; each value is read from a
	 * view, edited and written back, so nothing in them matters between calls.
	 */
	RelativeLayout.LayoutParams pRl = null;
	LinearLayout.LayoutParams pLl = null;

	private Context mContext;
	/**
	 * Absolute path of the app storage directory, set in initSize; every apk path is built as this
	 * path, "/", the package name and ".apk".
	 */
	private String appStoragePath;
	/**
	 * Scratch copy of a button's tag, overwritten by onResume and onClick before each read.
	 */
	private APP_STATE state;

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * main thread; the download callbacks post here so that button text and tags change only on
	 * that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 == 0: progress update (arg2 = percent); 2: download failed, offered again; otherwise download finished
			switch (msg.what) {
			// A progress message carries the percent in arg2, so arg2 = 42 shows "42%".
			case MSG_UPDATE_HISPEED_DOWNLOADING:
				if(msg.arg1 == 0){
					about_mbtn_speedup.setText(String.valueOf(msg.arg2) + "%");
				}else if(msg.arg1 == 2){
					// After a failure the tag returns to STATE_DOWNLOAD, so the next click starts
					// a fresh download.
					about_mbtn_speedup.setText("下载");
					about_mbtn_speedup.setTag(APP_STATE.STATE_DOWNLOAD);
				}else{
					// On success the text stays at the last percent shown. The tag becomes
					// STATE_INSTALL and the installer opens at once, and the next onResume
					// replaces the text using the flag stored in onSucceed.
					about_mbtn_speedup.setTag(APP_STATE.STATE_INSTALL);
					InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_HISPEED + ".apk");
				}
				break;
			case MSG_UPDATE_WEATHER_DOWNLOADING:
				if(msg.arg1 == 0){
					about_mbtn_weather.setText(String.valueOf(msg.arg2) + "%");
				}else if(msg.arg1 == 2){
					about_mbtn_weather.setText("下载");
					about_mbtn_weather.setTag(APP_STATE.STATE_DOWNLOAD);
				}else{
					about_mbtn_weather.setTag(APP_STATE.STATE_INSTALL);
					InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_WEATHER + ".apk");
				}
				break;
			case MSG_UPDATE_FOCUS_DOWNLOADING:
				if(msg.arg1 == 0){
					about_mbtn_focus.setText(String.valueOf(msg.arg2) + "%");
				}else if(msg.arg1 == 2){
					about_mbtn_focus.setText("下载");
					about_mbtn_focus.setTag(APP_STATE.STATE_DOWNLOAD);
				}else{
					about_mbtn_focus.setTag(APP_STATE.STATE_INSTALL);
					InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_FOCUS + ".apk");
				}
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_about);
		// Assigns every @ViewInject field from the inflated layout, so it must follow
		// setContentView and come before initSize, which dereferences those fields.
		ViewUtils.inject(this);
		mContext = this;
		// Also sets appStoragePath, which onResume and every click need to build apk paths.
		initSize();

	}

	/**
	 * Sets appStoragePath, then resizes the views: each width, height and margin goes through
	 * DensityUtil.px41080p, and text sizes come from FontUtils. Each cast must match the type of
	 * the view's parent layout, or it throws ClassCastException. Params are written back with
	 * setLayoutParams so the view is laid out again. It also registers this activity as the click
	 * listener for the three app buttons and the two text links.
	 */
	private void initSize() {
		appStoragePath = StorageUtils.getAppStorage(mContext).getAbsolutePath();
		pRl = (RelativeLayout.LayoutParams) about_ll_out.getLayoutParams();
		pRl.width = DensityUtil.px41080p(mContext, 1500);
		pRl.height = LayoutParams.WRAP_CONTENT;
		about_ll_out.setLayoutParams(pRl);

		pLl = (LinearLayout.LayoutParams) about_ll_top.getLayoutParams();
		pLl.width = LayoutParams.WRAP_CONTENT;
		pLl.height = DensityUtil.px41080p(mContext, 120);
		about_ll_top.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) about_iv_icon.getLayoutParams();
		pLl.width = DensityUtil.px41080p(mContext, 80);
		pLl.height = DensityUtil.px41080p(mContext, 80);
		pLl.rightMargin = DensityUtil.px41080p(mContext, 20);
		about_iv_icon.setLayoutParams(pLl);

		about_tv_app_name.setTextSize(FontUtils.getMiddleFont(mContext));
		about_tv_version.setTextSize(FontUtils.getMiddleFont(mContext));
		// Wraps the version in full-width parentheses with a "v" prefix, e.g. versionName "1.2.0"
		// shows "（v1.2.0）".
		about_tv_version.setText("（v" + getVersion(mContext) + "）");
		about_tv_about_des.setTextSize(FontUtils.getMiddleFont(mContext));
		pRl = (RelativeLayout.LayoutParams) about_tv_elralio_home.getLayoutParams();
		pRl.leftMargin = DensityUtil.px41080p(mContext, 287);
		pRl.topMargin = DensityUtil.px41080p(mContext, 30);
		about_tv_elralio_home.setLayoutParams(pRl);
		about_tv_elralio_home.setTextSize(FontUtils.getSmallFont(mContext));

		// The three app rows below use the same sizes: a 70 by 70 icon with a 120 left margin, a
		// label 40 to its right, and a 160 by 100 button 40 further on.
		pRl = (RelativeLayout.LayoutParams) about_ll_hispeed.getLayoutParams();
		pRl.topMargin = DensityUtil.px41080p(mContext, 80);
		about_ll_hispeed.setLayoutParams(pRl);
		pLl = (LinearLayout.LayoutParams) about_iv_icon_hispeed.getLayoutParams();
		pLl.width = DensityUtil.px41080p(mContext, 70);
		pLl.height = DensityUtil.px41080p(mContext, 70);
		pLl.leftMargin = DensityUtil.px41080p(mContext, 120);
		about_iv_icon_hispeed.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) about_tv_speedup.getLayoutParams();
		pLl.width = LayoutParams.WRAP_CONTENT;
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.leftMargin = DensityUtil.px41080p(mContext, 40);
		about_tv_speedup.setLayoutParams(pLl);
		about_tv_speedup.setTextSize(FontUtils.getLargeFont(mContext));

		pLl = (LinearLayout.LayoutParams) about_mbtn_speedup.getLayoutParams();
		pLl.width = DensityUtil.px41080p(mContext, 160);
		pLl.height = DensityUtil.px41080p(mContext, 100);
		pLl.leftMargin = DensityUtil.px41080p(mContext, 40);
		about_mbtn_speedup.setLayoutParams(pLl);
		about_mbtn_speedup.setTextSize(FontUtils.getSmallFont(mContext));
		about_mbtn_speedup.setOnClickListener(this);

		pLl = (LinearLayout.LayoutParams) about_iv_icon_weathertv.getLayoutParams();
		pLl.width = DensityUtil.px41080p(mContext, 70);
		pLl.height = DensityUtil.px41080p(mContext, 70);
		pLl.leftMargin = DensityUtil.px41080p(mContext, 120);
		about_iv_icon_weathertv.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) about_tv_weather.getLayoutParams();
		pLl.width = LayoutParams.WRAP_CONTENT;
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.leftMargin = DensityUtil.px41080p(mContext, 40);
		about_tv_weather.setLayoutParams(pLl);
		about_tv_weather.setTextSize(FontUtils.getLargeFont(mContext));

		pLl = (LinearLayout.LayoutParams) about_mbtn_weather.getLayoutParams();
		pLl.width = DensityUtil.px41080p(mContext, 160);
		pLl.height = DensityUtil.px41080p(mContext, 100);
		pLl.leftMargin = DensityUtil.px41080p(mContext, 40);
		about_mbtn_weather.setLayoutParams(pLl);
		about_mbtn_weather.setTextSize(FontUtils.getSmallFont(mContext));
		about_mbtn_weather.setOnClickListener(this);

		pLl = (LinearLayout.LayoutParams) about_iv_icon_focus.getLayoutParams();
		pLl.width = DensityUtil.px41080p(mContext, 70);
		pLl.height = DensityUtil.px41080p(mContext, 70);
		pLl.leftMargin = DensityUtil.px41080p(mContext, 120);
		about_iv_icon_focus.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) about_tv_focus.getLayoutParams();
		pLl.width = LayoutParams.WRAP_CONTENT;
		pLl.height = LayoutParams.WRAP_CONTENT;
		pLl.leftMargin = DensityUtil.px41080p(mContext, 40);
		about_tv_focus.setLayoutParams(pLl);
		about_tv_focus.setTextSize(FontUtils.getLargeFont(mContext));

		pLl = (LinearLayout.LayoutParams) about_mbtn_focus.getLayoutParams();
		pLl.width = DensityUtil.px41080p(mContext, 160);
		pLl.height = DensityUtil.px41080p(mContext, 100);
		pLl.leftMargin = DensityUtil.px41080p(mContext, 40);
		about_mbtn_focus.setLayoutParams(pLl);
		about_mbtn_focus.setTextSize(FontUtils.getSmallFont(mContext));
		about_mbtn_focus.setOnClickListener(this);

		// The feedback text and the feedback image only get sizes and margins here; neither is
		// given a click listener.
		pRl = (RelativeLayout.LayoutParams) about_tv_feedback.getLayoutParams();
		pRl.leftMargin = DensityUtil.px41080p(mContext, 550);
		about_tv_feedback.setLayoutParams(pRl);
		about_tv_feedback.setTextSize(FontUtils.getSmallFont(mContext));

		pRl = (RelativeLayout.LayoutParams) about_iv_feedback.getLayoutParams();
		pRl.width = DensityUtil.px41080p(mContext, 180);
		pRl.height = DensityUtil.px41080p(mContext, 180);
		pRl.rightMargin = DensityUtil.px41080p(mContext, 300);
		about_iv_feedback.setLayoutParams(pRl);

		about_tv_company.setTextSize(FontUtils.getSmallFont(mContext));
		about_tv_company_home.setTextSize(FontUtils.getSmallFont(mContext));
		about_tv_company_home.setOnClickListener(this);
		about_tv_cooperation.setTextSize(FontUtils.getSmallFont(mContext));
		about_tv_disclaimer.setTextSize(FontUtils.getSmallFont(mContext));
		about_tv_disclaimer.setOnClickListener(this);
	}

	/**
	 * Recomputes each button's state on every return to the screen, so a visit to the installer or
	 * to a launched app is reflected. The three blocks are identical apart from the package, flag
	 * key and message.
	 */
	@Override
	protected void onResume() {
		LogUtils.e("#######" + (about_mbtn_speedup == null));

		// A button that is still downloading keeps its LOADING tag and percent text. Before any
		// tag has been set, getTag gives null, which is not STATE_LOADING, so the state is
		// computed.
		state = (APP_STATE) about_mbtn_speedup.getTag();
		if (state != APP_STATE.STATE_LOADING) {
			File file_speed = new File(appStoragePath + "/" + PKGNAME_HISPEED + ".apk");
			// When the app is installed, the button launches it, and any leftover apk is deleted,
			// its downloaded flag cleared and a toast shown.
			if (InstallUtils.isInstalled(mContext, PKGNAME_HISPEED)) {
				about_mbtn_speedup.setText("启动");
				about_mbtn_speedup.setTag(APP_STATE.STATE_START);
				if (file_speed.exists()) {
					SharedPrefreUtils.putBoolean(mContext,
							"hispeed_downloaded", false);
					file_speed.delete();
					ToastUtils.showAnToast(mContext, "示例加速安装文件已经自动清除");
				}
			} else {
				if (file_speed.exists()) {
					// The flag is set to true only in onSucceed, so an apk without it was not
					// finished by this screen and is deleted. For example, file present and flag
					// false gives STATE_DOWNLOAD with the file removed; file present and flag true
					// gives STATE_INSTALL.
					if (SharedPrefreUtils.getBoolean(mContext,
							"hispeed_downloaded", false)) {
						about_mbtn_speedup.setText("安装");
						about_mbtn_speedup.setTag(APP_STATE.STATE_INSTALL);
					} else {
						about_mbtn_speedup.setText("下载");
						about_mbtn_speedup.setTag(APP_STATE.STATE_DOWNLOAD);
						file_speed.delete();
					}
				} else {
					about_mbtn_speedup.setText("下载");
					about_mbtn_speedup.setTag(APP_STATE.STATE_DOWNLOAD);
				}
			}
		}

		// Same decision as above, for the second app's package, file and flag key.
		state = (APP_STATE) about_mbtn_weather.getTag();
		if (state != APP_STATE.STATE_LOADING) {
			File file_weather = new File(appStoragePath + "/" + PKGNAME_WEATHER + ".apk");
			if (InstallUtils.isInstalled(mContext, PKGNAME_WEATHER)) {
				about_mbtn_weather.setText("启动");
				about_mbtn_weather.setTag(APP_STATE.STATE_START);
				if (file_weather.exists()) {
					SharedPrefreUtils.putBoolean(mContext,
							"weathertv_downloaded", false);
					file_weather.delete();
					ToastUtils.showAnToast(mContext, "示例天气安装文件已经自动清除");
				}
			} else {
				if (file_weather.exists()) {
					if (SharedPrefreUtils.getBoolean(mContext,
							"weathertv_downloaded", false)) {
						about_mbtn_weather.setText("安装");
						about_mbtn_weather.setTag(APP_STATE.STATE_INSTALL);
					} else {
						about_mbtn_weather.setText("下载");
						about_mbtn_weather.setTag(APP_STATE.STATE_DOWNLOAD);
						file_weather.delete();
					}
				} else {
					about_mbtn_weather.setText("下载");
					about_mbtn_weather.setTag(APP_STATE.STATE_DOWNLOAD);
				}
			}
		}

		// Same decision again, for the third app.
		state = (APP_STATE) about_mbtn_focus.getTag();
		if (state != APP_STATE.STATE_LOADING) {
			File file_focus = new File(appStoragePath + "/" + PKGNAME_FOCUS + ".apk");
			if (InstallUtils.isInstalled(mContext, PKGNAME_FOCUS)) {
				about_mbtn_focus.setText("启动");
				about_mbtn_focus.setTag(APP_STATE.STATE_START);
				if (file_focus.exists()) {
					SharedPrefreUtils.putBoolean(mContext,
							"focus_downloaded", false);
					file_focus.delete();
					ToastUtils.showAnToast(mContext, "今日联播安装文件已经自动清除");
				}
			} else {
				if (file_focus.exists()) {
					if (SharedPrefreUtils.getBoolean(mContext,
							"focus_downloaded", false)) {
						about_mbtn_focus.setText("安装");
						about_mbtn_focus.setTag(APP_STATE.STATE_INSTALL);
					} else {
						about_mbtn_focus.setText("下载");
						about_mbtn_focus.setTag(APP_STATE.STATE_DOWNLOAD);
						file_focus.delete();
					}
				} else {
					about_mbtn_focus.setText("下载");
					about_mbtn_focus.setTag(APP_STATE.STATE_DOWNLOAD);
				}
			}
		}

		super.onResume();
		// Both analytics agents are told of the resume after the states are refreshed; onPause
		// reports the pause to the same two agents.
		MobclickAgent.onResume(this);
		ElralioAnalysisAgent.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ElralioAnalysisAgent.onPause();
	}

	/**
	 * Returns this package's versionName from the PackageManager, keeping "1.0.0" only when the
	 * lookup throws NameNotFoundException.
	 */
	private String getVersion(Context context) {
		String ver = "1.0.0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			ver = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ver;
	}

	/**
	 * For the three app buttons, acts on the tag: download, open the installer for the stored apk,
	 * or launch the installed package. The two text links open the web view screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_mbtn_speedup:
			// A LOADING or null tag matches no branch, so clicks during a download, or before
			// onResume has set a state, do nothing.
			state = (APP_STATE) v.getTag();
			if (state == APP_STATE.STATE_DOWNLOAD) {
				MobclickAgent.onEvent(mContext, "key_download_speedup");
				// The tag becomes LOADING before the download is queued, so neither a second click
				// nor onResume can start another download or overwrite the progress text while it
				// runs.
				about_mbtn_speedup.setTag(APP_STATE.STATE_LOADING);
				about_mbtn_speedup.setText("0%");
				// A new agent is made for each click. The file name passed here must stay equal to
				// the path used by installApp and onResume, or the finished file will not be
				// found.
				DownloadAgent4Custom dlAgent = new DownloadAgent4Custom(mContext);
				dlAgent.addNewDownload(new GroupDownloadBean(
						0,
						new DownloadBean(
								0,
								"http://www.vendor.example/for_albums/hispeed.apk", PKGNAME_HISPEED
										+ ".apk"),
						new DownloadCallback() {

							@Override
							public void onSucceed(String filePath) {
								// The flag is stored before the message is posted, so when the
								// installer returns, onResume finds both file and flag and shows
								// the install state if the app was not installed.
								SharedPrefreUtils.putBoolean(mContext, "hispeed_downloaded", true);
								handler.obtainMessage(MSG_UPDATE_HISPEED_DOWNLOADING, 1, 0).sendToTarget();
							}

							@Override
							public void onLoading(long total, long current,
									int percent) {
								// Progress goes out as arg1 0 with the percent in arg2, and the
								// handler writes it into the button text.
								handler.obtainMessage(MSG_UPDATE_HISPEED_DOWNLOADING, 0, percent).sendToTarget();
							}

							@Override
							public void onFailed(String failMessage) {
								// Failure goes out as arg1 2, which makes the handler restore the
								// download state.
								handler.obtainMessage(MSG_UPDATE_HISPEED_DOWNLOADING, 2, 0).sendToTarget();
							}
						}
					), appStoragePath);
			}else if(state == APP_STATE.STATE_INSTALL){
				InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_HISPEED + ".apk");
			}else if(state == APP_STATE.STATE_START){
				InstallUtils.startApp(mContext, PKGNAME_HISPEED);
			}
			break;
		// Same flow as the first button, with this app's package, flag key and message value.
		case R.id.about_mbtn_weather:
			state = (APP_STATE) v.getTag();
			if (state == APP_STATE.STATE_DOWNLOAD) {
				MobclickAgent.onEvent(mContext, "key_download_weather");
				about_mbtn_weather.setTag(APP_STATE.STATE_LOADING);
				about_mbtn_weather.setText("0%");
				DownloadAgent4Custom dlAgent = new DownloadAgent4Custom(mContext);
				dlAgent.addNewDownload(new GroupDownloadBean(0, new DownloadBean(
						0, "http://www.vendor.example/for_albums/WeatherTV.apk", PKGNAME_WEATHER + ".apk"), new DownloadCallback() {

						@Override
						public void onSucceed(String filePath) {
							// Flag stored first for the same reason as in the first app's
							// onSucceed.
							SharedPrefreUtils.putBoolean(mContext, "weathertv_downloaded", true);
							handler.obtainMessage(MSG_UPDATE_WEATHER_DOWNLOADING, 1, 0).sendToTarget();
						}
						@Override
						public void onLoading(long total, long current, int percent) {
							handler.obtainMessage(MSG_UPDATE_WEATHER_DOWNLOADING, 0, percent).sendToTarget();
						}
						@Override
						public void onFailed(String failMessage) {
							handler.obtainMessage(MSG_UPDATE_WEATHER_DOWNLOADING, 2, 0).sendToTarget();
						}
					}
				), appStoragePath);
			}else if(state == APP_STATE.STATE_INSTALL){
				InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_WEATHER + ".apk");
			}else if(state == APP_STATE.STATE_START){
				InstallUtils.startApp(mContext, PKGNAME_WEATHER);
			}
			break;
		// Same flow again, for the third app.
		case R.id.about_mbtn_focus:
			state = (APP_STATE) v.getTag();
			if (state == APP_STATE.STATE_DOWNLOAD) {
				MobclickAgent.onEvent(mContext, "key_download_focus");
				about_mbtn_focus.setTag(APP_STATE.STATE_LOADING);
				about_mbtn_focus.setText("0%");
				DownloadAgent4Custom dlAgent = new DownloadAgent4Custom(mContext);
				dlAgent.addNewDownload(new GroupDownloadBean(0, new DownloadBean(
						0, "http://www.vendor.example/for_albums/Focus.apk", PKGNAME_FOCUS + ".apk"), new DownloadCallback() {

						@Override
						public void onSucceed(String filePath) {
							// Flag stored first for the same reason as in the first app's
							// onSucceed.
							SharedPrefreUtils.putBoolean(mContext, "focus_downloaded", true);
							handler.obtainMessage(MSG_UPDATE_FOCUS_DOWNLOADING, 1, 0).sendToTarget();
						}
						@Override
						public void onLoading(long total, long current, int percent) {
							handler.obtainMessage(MSG_UPDATE_FOCUS_DOWNLOADING, 0, percent).sendToTarget();
						}
						@Override
						public void onFailed(String failMessage) {
							handler.obtainMessage(MSG_UPDATE_FOCUS_DOWNLOADING, 2, 0).sendToTarget();
						}
					}
				), appStoragePath);
			}else if(state == APP_STATE.STATE_INSTALL){
				InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_FOCUS + ".apk");
			}else if(state == APP_STATE.STATE_START){
				InstallUtils.startApp(mContext, PKGNAME_FOCUS);
			}
			break;
		case R.id.about_tv_company_home:
			// Both text links open ActivityWebView and pass the page address in the "url" extra.
			startActivity(new Intent(mContext, ActivityWebView.class).putExtra("url", "http://www.vendor.example"));
			break;
		case R.id.about_tv_disclaimer:
			startActivity(new Intent(mContext, ActivityWebView.class).putExtra("url", "http://bbs.zn8.com/thread-137386-1-1.html"));
			break;
		default:
			break;
		}

	}
}
