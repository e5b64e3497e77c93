package com.elralio.albumsxk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elralio.albumsxk.databases.LoadingAdInfo;
import com.elralio.albumsxk.databases.utils.DBOperateUtils;
import com.elralio.albumsxk.identification.DataRequstUtils;
import com.elralio.albumsxk.screensaver.ServiceScreenSaver;
import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.JsonUtils;
import com.elralio.albumsxk.utils.NetWorkUtils;
import com.elralio.albumsxk.utils.ReportUtils;
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.albumsxk.utils.StartServiceUtils;
import com.elralio.albumsxk.view.CountDownView;
import com.elralio.albumsxk.view.UICallBack;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.elralio.id.AppId;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * Launcher: starts the background parts, refreshes the loading ads every 6 hours, shows a stored
 * unexpired loading ad with its count-down (or the plain loading screen for a moment), then opens
 * the welcome tour on first run, else the main slideshow.
 */
public class ActivityLoading extends Activity {
	/**
	 * The one message that leaves this screen. The ad count-down and the plain delay both send it.
	 */
	private static final int MSG_START_NEXT = 0;
	/** 无广告时加载页停留的时间 */
	private static final long LOADING_DELAY = 2000;
	/** 广告倒计时秒数 */
	private static final int AD_COUNT_DOWN = 5;

	@ViewInject(R.id.loading_iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.loading_rl_loading)
	private RelativeLayout rl_loading;
	@ViewInject(R.id.loading_rl_bottom)
	private RelativeLayout rl_bottom;

	private Context context;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the first report leaves; a screen already finishing starts nothing more.
			if (msg.what == MSG_START_NEXT && !isFinishing()) {
				startNext();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		setContentView(R.layout.activity_loading);
		ViewUtils.inject(this);

		// The loader is set up here, before the next screens open, because their pager pages load
		// images through ImageLoader.getInstance().
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		AppId appId = new AppId();
		ElralioAnalysisAgent.init(context, appId.APP_ID, appId.CHANNEL_ID, appId.VER_ID);
		ServiceScreenSaver.actionStart(context);
		StartServiceUtils.startOtherService(context);
		ReportUtils.reportAlbumBrowseTimes(context);

		// The request answers asynchronously, so showLoadingAd below reads only ads already in the
		// database, not the result of this fetch.
		updateLoadingAd();
		showLoadingAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	 * Fetches the loading ads when the last check is more than 6 hours away and the network is up.
	 */
	private void updateLoadingAd() {
		long lastCheck = SharedPrefreUtils.getLong(context, Constant.SP_LAST_CHECK_TIME_LOADING, 0L);
		// A stored time of 0 (never checked) makes the difference the whole current time, so a
		// first run fetches whenever the network is up. Math.abs also refetches when the clock was
		// set back behind the stored time.
		if (Math.abs(System.currentTimeMillis() - lastCheck) > Constant.MAIN_GET_TIMEINTERVAL
				&& NetWorkUtils.isNetworkAvailable(context)) {
			new HttpUtils().send(HttpRequest.HttpMethod.GET,
					Constant.URL_LOADINGAD + DataRequstUtils.getRequestHeader("loading"),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JsonUtils.parseLoadingAdInfo(context, responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}

	/**
	 * Shows the first position-0 ad whose image is on disk and whose end time (seconds) has not
	 * passed, with its count-down; without one the plain loading screen stays for a moment.
	 */
	private void showLoadingAd() {
		List<LoadingAdInfo> ads = DBOperateUtils.findAllLoadingAdInfoListByPosition(context, 0);
		if (ads != null) {
			for (LoadingAdInfo ad : ads) {
				// The end time is in seconds, so the clock is divided by 1000: 1,700,000,000,500
				// ms compares as 1,700,000,000. An ad with a null path or a missing file is
				// skipped.
				if (ad.getAdImgPath() != null && new File(ad.getAdImgPath()).exists()
						&& ad.getExpirationDate() > System.currentTimeMillis() / 1000) {
					iv_back.setImageBitmap(BitmapFactory.decodeFile(ad.getAdImgPath()));
					// Hides the plain loading look so the ad image behind it shows.
					rl_loading.setVisibility(View.GONE);
					CountDownView countDownView = new CountDownView(context);
					int size = DensityUtil.px41080p(context, 100);
					rl_bottom.addView(countDownView, new RelativeLayout.LayoutParams(size, size));
					// When the count-down ends it posts MSG_START_NEXT through this callback, the
					// same message the plain screen sends after LOADING_DELAY.
					countDownView.startCountDown(AD_COUNT_DOWN, new UICallBack(handler, MSG_START_NEXT));
					// Returning here shows only the first usable ad and keeps the delayed message
					// below from also being sent.
					return;
				}
			}
		}
		// A null list, an empty one or no usable ad all leave after 2000 ms.
		handler.sendEmptyMessageDelayed(MSG_START_NEXT, LOADING_DELAY);
	}

	private void startNext() {
		// The default is true, so a first run with nothing stored shows the welcome tour.
		if (SharedPrefreUtils.getBoolean(context, Constant.SP_SHOW_WELCOME_PAGES, true)) {
			startActivity(new Intent(context, ActivityWelcome.class));
		} else {
			startActivity(new Intent(context, ActivityMainBrowse.class));
		}
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		// Finishing keeps Back from returning to the loading screen.
		finish();
	}
}
