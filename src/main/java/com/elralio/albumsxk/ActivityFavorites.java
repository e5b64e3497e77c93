/*
 * Lists saved favorite files in a grid and lets the user open one or delete it. getData reads the
 * favorites directory on a worker thread and fills the shared list. It then posts a message to the
 * main-thread handler, which sorts the list, passes it to the adapter, hides the progress view and
 * shows an empty-state view if nothing was found. The adapter's delCurrent holds the
 * marked-for-delete position, with -1 meaning none: a long press sets it, selection moves it, a
 * tap on the marked item deletes it, and Back clears it.
 */
package com.elralio.albumsxk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.adapter.FavoritesAdapter;
import com.elralio.albumsxk.bean.FavoritesBean;
import com.elralio.albumsxk.bean.FavoritesComparator;
import com.elralio.albumsxk.utils.FontUtils;
import com.elralio.albumsxk.utils.LayoutParamsSetter;
import com.elralio.albumsxk.utils.LayoutUtils;
import com.elralio.albumsxk.utils.StorageUtils;
import com.elralio.albumsxk.utils.ToastUtils;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ActivityFavorites extends Activity {

	private Context context;

	private RelativeLayout ll_top;
	private TextView tv_name;
	private TextView tv_tips;
	private TextView tv_null;
	private GridView gv;

	/**
	 * Appended to on the worker thread, then read on the main thread only after the handler
	 * message arrives; taps remove entries directly.
	 */
	private ArrayList<FavoritesBean> favoritesBeans = new ArrayList<FavoritesBean>();
	private FavoritesAdapter favoritesAdapter;

	private RelativeLayout rl_progress;
	private RelativeLayout rl_null;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * what 0 means the directory was listed, and 1 means it was missing or could not be listed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sorted with FavoritesComparator before the adapter sees it, so grid positions
				// match this list's order.
				Collections.sort(favoritesBeans, new FavoritesComparator());
				favoritesAdapter.setData(favoritesBeans);
				rl_progress.setVisibility(View.GONE);
				break;
			case 1:
				rl_progress.setVisibility(View.GONE);
				break;
			}
			// Runs for both outcomes, so a missing directory or an empty one both show the
			// empty-state view.
			isShowNullRl();
		}
	};

	/**
	 * Only ever shows the empty view and never hides it; after the last item is deleted it stays
	 * visible.
	 */
	private void isShowNullRl() {
		if (favoritesBeans.size() <= 0)
			rl_null.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_favorites);
		context = this;
		initSize();
		gv = (GridView) findViewById(R.id.favorites_gv);
		favoritesAdapter = new FavoritesAdapter(context);
		gv.setAdapter(favoritesAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If the tapped position is the marked one, its file and list entry are removed;
				// otherwise the browse screen opens at that position.
				if (favoritesAdapter.getDelCurrent() != position) {
					Intent intent = new Intent(context, ActivityFavoritesBrowse.class);
					intent.putExtra("position", position);
					startActivity(intent);
				} else {
					// The list entry is removed whether or not the file deletion succeeds.
					File file = new File(favoritesBeans.get(position).getPath());
					if (file != null && file.exists())
						file.delete();
					favoritesBeans.remove(position);
					favoritesAdapter.setDelCurrent(-1);
					ToastUtils.showAnToast(context, "取消成功");
					isShowNullRl();
				}
			}
		});
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the pressed item for deletion; returning true consumes the press.
				favoritesAdapter.setDelCurrent(position);
				return true;
			}
		});
		gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				// While an item is marked, moving the selection, for example with a D-pad, carries
				// the mark along; with no mark, selection changes nothing.
				if (favoritesAdapter.getDelCurrent() != -1) {
					favoritesAdapter.setDelCurrent(pos);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Image loading continues during normal scrolling and pauses only during a fling.
		gv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		getData();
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

	private void initSize() {
		ll_top = (RelativeLayout) findViewById(R.id.favorites_ll_top);
		// Sizes the top bar through LayoutUtils; the empty setter adds no further change.
		LayoutUtils.setViewNewParams(context, ll_top, true, -1, false, 128, new LayoutParamsSetter() {
			@Override
			public void setLayoutParams(ViewGroup.LayoutParams params) {
			}
		});

		rl_progress = (RelativeLayout) findViewById(R.id.favorites_rl_progress);

		tv_name = (TextView) findViewById(R.id.favorites_tv_name);
		tv_name.setTextSize(FontUtils.getLargeFont(context));

		tv_tips = (TextView) findViewById(R.id.favorites_tv_tips);
		tv_tips.setTextSize(FontUtils.getSmallFont(context));

		tv_null = (TextView) findViewById(R.id.favorites_tv_null);
		tv_null.setTextSize(FontUtils.getMiddleFont(context));

		rl_null = (RelativeLayout) findViewById(R.id.favorites_rl_null);
	}

	/**
	 * Each file in the favorites directory becomes a bean holding its absolute path and
	 * last-modified time. With 3 files, 3 beans are added and message 0 is sent; a missing
	 * directory or a null listing sends 1.
	 */
	private void getData() {
		new Thread() {
			public void run() {
				File file = StorageUtils.getFavoritesStorage(context);
				if (file != null && file.exists()) {
					File[] listFiles = file.listFiles();
					if (listFiles != null) {
						for (File temp : listFiles) {
							FavoritesBean favoritesBean = new FavoritesBean();
							favoritesBean.setPath(temp.getAbsolutePath());
							favoritesBean.setLastTime(temp.lastModified());
							favoritesBeans.add(favoritesBean);
						}
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the VM for a garbage collection after the grid and its images are released.
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back press only clears the delete mark and is consumed; a Back press with
			// no mark closes the screen with a fade transition.
			if (favoritesAdapter.getDelCurrent() != -1) {
				favoritesAdapter.setDelCurrent(-1);
				return true;
			} else {
				finish();
				overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
