/*
 * Lets the user pick favourite picture categories from a fixed grid of six and stores the picks in
 * the "category_group" preference. onCreate reads the "type" extra, then initView injects the
 * annotated fields, lays out the views and builds the grid, pre-checking categories parsed from
 * the last saved string. Grid taps and the select-all button flip isSkipButtonChanged and relabel
 * the skip button; the skip handler reads that flag. The skip handler always saves first, then
 * branches on type: 0 saves default favourites on a background thread and opens the main browse
 * screen, 1 may reset the screensaver interval and finishes, and any other value leaves the screen
 * open.
 */
package com.elralio.albumsxk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.adapter.SelectCategoryAdapter;
import com.elralio.albumsxk.bean.CategoryBean;
import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.FontUtils;
import com.elralio.albumsxk.utils.ImageSaveUtils;
import com.elralio.albumsxk.utils.LayoutParamsSetter;
import com.elralio.albumsxk.utils.LayoutUtils;
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.albumsxk.view.MButtonRectangle;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectCategory extends Activity {
	@ViewInject(R.id.select_category_mbr_skip)
	private MButtonRectangle mbr_skip;
	@ViewInject(R.id.select_category_iv_bg)
	private ImageView iv_bg;
	@ViewInject(R.id.select_category_rl_select_zone)
	private RelativeLayout rl_select_zone;
	@ViewInject(R.id.select_category_mbr_all)
	private MButtonRectangle mbr_all;
	@ViewInject(R.id.select_category_gv_selections)
	private GridView gv_selections;
	@ViewInject(R.id.select_category_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.select_category_tv_selected)
	private TextView tv_selected;//已经选择好了的结果
	private Context mContext;

	private SelectCategoryAdapter mAdapter;
	private ArrayList<CategoryBean> mDataList = new ArrayList<CategoryBean>();

	private List<Integer> cates;// 上次保存的，喜欢浏览的type

	/**
	 * Set once by the first grid tap or select-all, or never; for type 1 it decides whether the
	 * screensaver timer is reset and RESULT_OK returned.
	 */
	private boolean isSkipButtonChanged = false;// 跳过按钮文字是否被改变过
	/**
	 * Taken from the launching intent; 0 when the extra is absent.
	 */
	private int type = 0;

	/**
	 * Scratch holder shared by every layout callback in initView; each callback overwrites it, so
	 * it holds no lasting state.
	 */
	RelativeLayout.LayoutParams p = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_select_category);
		mContext = this;
		type = getIntent().getIntExtra("type", 0);
		initView();

		mbr_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The selection is written before either branch, so a later screen or the next
				// visit of this one sees the new value.
				saveCategoryResult();
				if (type == 0) {//首次启动，并且喜欢制选择状态
					//开始执行缓存图片保存
					saveDefaultFavorites();
					// Clears the welcome flag first so the first-launch path is not shown again,
					// then replaces this screen with the main browse activity.
					startMainBrowse();
				} else if (type == 1) {//影响定时执行
					if (isSkipButtonChanged) {//判断是否需要立即开始任务
						// Writes 0 to the interval preference, which per the existing comment
						// makes the timed task run; the result is only RESULT_OK when the
						// selection was touched.
						SharedPrefreUtils.putLong(mContext, "key_screensaver_get_timeinterval", 0L);// 随便修改值，以便执行定时
																													// 任务
						setResult(RESULT_OK);
					}
					finish();
				}
			}

		});
		mbr_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll();

				if (!isSkipButtonChanged) {
					isSkipButtonChanged = true;

					mbr_skip.setText("开始");
				}
			}
		});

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

	private void startMainBrowse() {
		SharedPrefreUtils.putBoolean(mContext, "show_welcome_0", false);
		startActivity(new Intent(mContext, ActivityMainBrowse.class));
		finish();
	}

	private void initView() {
		// Must run after setContentView, because it fills the @ViewInject fields used by every
		// line below.
		ViewUtils.inject(this);
		iv_bg.setBackgroundResource(R.drawable.welcome3);

		LayoutUtils.setViewNewParams(mContext, tv_title, true, ViewGroup.LayoutParams.WRAP_CONTENT, true,
				ViewGroup.LayoutParams.WRAP_CONTENT, new LayoutParamsSetter() {

					@Override
					public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
						p = (RelativeLayout.LayoutParams) layoutParams;
						p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						p.addRule(RelativeLayout.CENTER_HORIZONTAL);
						p.topMargin = DensityUtil.px41080p(mContext, 130);
						tv_title.setTextSize(FontUtils.getLargeFont(mContext));
					}
				});
		LayoutUtils.setViewNewParams(mContext, tv_selected, true, ViewGroup.LayoutParams.WRAP_CONTENT, true,
				ViewGroup.LayoutParams.WRAP_CONTENT, new LayoutParamsSetter() {

					@Override
					public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
						p = (RelativeLayout.LayoutParams) layoutParams;
						p.addRule(RelativeLayout.ABOVE, R.id.select_category_rl_select_zone);
						p.addRule(RelativeLayout.ALIGN_LEFT, R.id.select_category_rl_select_zone);
						p.leftMargin = DensityUtil.px41080p(mContext,20);
						tv_selected.setTextSize(FontUtils.getSmallFont(mContext));
					}
				});

		LayoutUtils.setViewNewParams(mContext, mbr_all, false, 230, false, 130, new LayoutParamsSetter() {

			@Override
			public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
				p = (RelativeLayout.LayoutParams) layoutParams;
				p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				p.bottomMargin = DensityUtil.px41080p(mContext, 100);
				p.leftMargin = DensityUtil.px41080p(mContext, 500);
				mbr_all.setTextSize(FontUtils.getMiddleFont(mContext));
			}
		});
		LayoutUtils.setViewNewParams(mContext, mbr_skip, false, 230, false, 130, new LayoutParamsSetter() {

			@Override
			public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
				p = (RelativeLayout.LayoutParams) layoutParams;
				p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				p.bottomMargin = DensityUtil.px41080p(mContext, 100);
				p.rightMargin = DensityUtil.px41080p(mContext, 500);
				mbr_skip.setTextSize(FontUtils.getMiddleFont(mContext));
			}
		});
		LayoutUtils.setViewNewParams(mContext, rl_select_zone, false, 1300, false, 600, new LayoutParamsSetter() {

			@Override
			public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
				p = (RelativeLayout.LayoutParams) layoutParams;
				p.addRule(RelativeLayout.CENTER_HORIZONTAL);
				p.addRule(RelativeLayout.CENTER_VERTICAL);
			}
		});

		initGridView();
	}

	private void initGridView() {
		cates = getCategoryResult();
		// An empty list (after a save with nothing checked) keeps the skip label and leaves the
		// summary text in its layout state; only a non-empty previous selection shows it.
		if (cates != null && cates.size() > 0) {//设置初始值，上一次用户选择的
			mbr_skip.setText("开始");
			tv_selected.setVisibility(View.VISIBLE);
		}

		CategoryBean cb = null;

		// Tag ids 1 to 6 are what saveCategoryResult writes, so each bean is pre-checked when its
		// id appears in the parsed list.
		cb = new CategoryBean("风光旅游", "自然、建筑、风景、星空、宇宙", (cates != null && cates.contains(1)), 1);
		mDataList.add(cb);
		cb = new CategoryBean("精品时尚", "名包、腕表、珠宝、服装、彩妆", (cates != null && cates.contains(2)), 2);
		mDataList.add(cb);
		cb = new CategoryBean("明星人物", "明星、模特、设计师、企业家、运动员", (cates != null && cates.contains(3)), 3);
		mDataList.add(cb);
		cb = new CategoryBean("居家生活", "家具、美食、茶道、食肆、美酒", (cates != null && cates.contains(4)), 4);
		mDataList.add(cb);
		cb = new CategoryBean("机车世界", "座驾、骑行、游艇、翱翔", (cates != null && cates.contains(5)), 5);
		mDataList.add(cb);
		cb = new CategoryBean("美图玩物", "动物、数码、游戏、玩具、星座", (cates != null && cates.contains(6)), 6);
		mDataList.add(cb);

		mAdapter = new SelectCategoryAdapter(mContext, mDataList);
		gv_selections.setAdapter(mAdapter);
		gv_selections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first tap relabels the skip button to "start" once; later taps only toggle
				// the tapped item's check and redraw.
				if (!isSkipButtonChanged) {
					isSkipButtonChanged = true;
					mbr_skip.setText("开始");
				}
				mDataList.get(position).setCheck(!mDataList.get(position).isCheck());
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Marks every item checked and redraws; it never unchecks, so pressing it twice changes
	 * nothing.
	 */
	private void selectAll() {
		for (int i = 0; i < mDataList.size(); i++) {
			mDataList.get(i).setCheck(true);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 讲选择结果保存起来
	 */
	private void saveCategoryResult() {
		// Builds a query-style string from checked items in grid order, with j numbering only the
		// checked ones; checking tags 2 and 5 gives "&cate_id[0]=2&cate_id[1]=5".
		StringBuilder sb = new StringBuilder();
		int j = 0;
		for (CategoryBean cb : mDataList) {
			if (cb.isCheck()) {
				sb.append("&cate_id[").append(j).append("]=").append(cb.getTagId());
				j++;
			}
		}

		if (j > 0) {
			String result = sb.toString();
			SharedPrefreUtils.putString(mContext, "category_group", result);
		} else {
			// With nothing checked an empty string is stored, so getCategoryResult later returns
			// an empty list rather than null, and an analytics event records the empty choice.
			SharedPrefreUtils.putString(mContext, "category_group", "");
			MobclickAgent.onEvent(mContext, "key_category_null");
		}

	}

	/**
	 * Returns null only when the key was never written; otherwise a list of ids, possibly empty.
	 */
	private List<Integer> getCategoryResult() {
		List<Integer> categoryIds = null;
		String result = SharedPrefreUtils.getString(mContext, "category_group", null);
		if (result != null) {
			categoryIds = new ArrayList<Integer>();
			// Splitting on the "&cate_id[n]=" marker leaves a leading empty piece;
			// "&cate_id[0]=2&cate_id[1]=5" yields "", "2", "5", and the empty check below drops
			// the first.
			String[] resultArray = result.split("&cate_id\\[\\d+\\]=");
			if (resultArray != null && resultArray.length > 0) {
				for (String id : resultArray) {
					if (id != null && !id.isEmpty()) {
						// A piece that is not a plain integer would throw NumberFormatException
						// here.
						categoryIds.add(Integer.parseInt(id));
					}
				}
			}
		}

		return categoryIds;
	}

	private void saveDefaultFavorites() {
		// Runs on a plain thread so the image saving does not block the UI thread; the screen
		// finishes right after starting it.
		new Thread() {

			@Override
			public void run() {
				ImageSaveUtils.saveDefaultFavorites(mContext);
			}

		}.start();
	}
}
