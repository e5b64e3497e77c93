/*
 * Shows one ad record in a fixed-size panel: a description, a picture, a logo and up to two link
 * buttons. onCreate injects the views and sizes them in initSize. It then loads the record from
 * the database using the "ad_id" and "typeJson" extras, and either closes at once or fills the
 * views in setData. The two buttons hand their URL to ActivityWebView through onClick, and setData
 * hides any button whose label or URL is empty.
 */
package com.elralio.albumsxk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.databases.AdInfo;
import com.elralio.albumsxk.databases.utils.DBOperateUtils;
import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.FontUtils;
import com.elralio.albumsxk.view.MButtonRectangle;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

public class ActivityDetail extends Activity implements View.OnClickListener {

	/**
	 * Loaded once in onCreate; setData and onClick both read it and assume it is non-null.
	 */
	private AdInfo adInfo;
	private Context context;

	/**
	 * Shows the launcher icon when the URI is empty or loading fails, caches on disk, scales
	 * exactly to the view and decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for
	 * ARGB_8888.
	 */
	private DisplayImageOptions options;

	@ViewInject(R.id.detail_ll_out)
	private LinearLayout ll_out;
	@ViewInject(R.id.detail_iv_logo)
	private ImageView iv_logo;
	@ViewInject(R.id.detail_ll_center)
	private LinearLayout ll_center;
	@ViewInject(R.id.detail_tv_des)
	private TextView tv_des;
	@ViewInject(R.id.detail_iv_img)
	private ImageView iv_img;
	@ViewInject(R.id.detail_ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(R.id.detail_btn_link1)
	private MButtonRectangle btn_link1;
	@ViewInject(R.id.detail_btn_link2)
	private MButtonRectangle btn_link2;

	/**
	 * Scratch holders reused for each view in initSize; the casts hold only while each view's
	 * parent in activity_detail is the matching layout type.
	 */
	RelativeLayout.LayoutParams pRl = null;
	LinearLayout.LayoutParams pLl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_detail);
		context = this;
		// Fills every @ViewInject field, so it must come after setContentView and before initSize,
		// which would otherwise dereference null views.
		ViewUtils.inject(this);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
		initSize();

		getIntent().getIntExtra("ad_id", 0);

		// A missing extra reads as 0, and the record is looked up by both id and type.
		adInfo = DBOperateUtils.findAdInfoById(context, getIntent().getIntExtra("ad_id", 0),
				getIntent().getIntExtra("typeJson", 0));
		// With no matching record the activity closes without filling views, so setData never runs
		// on a null adInfo.
		if (adInfo == null) {
			finish();
		} else {
			MobclickAgent.onEvent(context, "key_click_detail");
			setData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts both analytics sessions; onPause closes them.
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
	 * Gives every view a size, margin or padding passed through DensityUtil.px41080p, for example
	 * an outer width of 920 + 120 = 1040 before conversion.
	 */
	private void initSize() {
		pRl = (RelativeLayout.LayoutParams) ll_out.getLayoutParams();
		pRl.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		pRl.width = DensityUtil.px41080p(context, 920 + 120);
		ll_out.setLayoutParams(pRl);
		ll_out.setPadding(DensityUtil.px41080p(context, 40), DensityUtil.px41080p(context, 15),
				DensityUtil.px41080p(context, 40), DensityUtil.px41080p(context, 15));

		pLl = (LinearLayout.LayoutParams) iv_logo.getLayoutParams();
		pLl.height = DensityUtil.px41080p(context, 60);
		pLl.width = DensityUtil.px41080p(context, 200);
		pLl.topMargin = DensityUtil.px41080p(context, 30);
		pLl.leftMargin = DensityUtil.px41080p(context, 40);
		iv_logo.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) ll_center.getLayoutParams();
		pLl.height = DensityUtil.px41080p(context, 300);
		pLl.width = LinearLayout.LayoutParams.MATCH_PARENT;
		pLl.topMargin = DensityUtil.px41080p(context, 60);
		pLl.bottomMargin = DensityUtil.px41080p(context, 40);
		ll_center.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) tv_des.getLayoutParams();
		pLl.height = LinearLayout.LayoutParams.MATCH_PARENT;
		pLl.width = DensityUtil.px41080p(context, 540);
		pLl.leftMargin = DensityUtil.px41080p(context, 40);
		tv_des.setLayoutParams(pLl);
		// Lets a long description scroll inside the 300-high center box; the focus request lets
		// key input reach that scrolling.
		tv_des.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_des.setTextSize(FontUtils.getMiddleFont(context));
		tv_des.requestFocus();

		pLl = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
		pLl.height = DensityUtil.px41080p(context, 280);
		pLl.width = DensityUtil.px41080p(context, 280);
		pLl.leftMargin = DensityUtil.px41080p(context, 50);
		iv_img.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) ll_bottom.getLayoutParams();
		pLl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		pLl.width = LinearLayout.LayoutParams.MATCH_PARENT;
		ll_bottom.setLayoutParams(pLl);

		pLl = (LinearLayout.LayoutParams) btn_link1.getLayoutParams();
		pLl.height = DensityUtil.px41080p(context, 120);
		pLl.width = DensityUtil.px41080p(context, 300);
		pLl.bottomMargin = DensityUtil.px41080p(context, 20);
		// Only the first button gets a right margin, which spaces the two buttons apart.
		pLl.rightMargin = DensityUtil.px41080p(context, 30);
		btn_link1.setLayoutParams(pLl);
		btn_link1.setTextSize(FontUtils.getMiddleFont(context));
		// Both buttons route clicks to this activity's onClick, which tells them apart by view id.
		btn_link1.setOnClickListener(this);

		pLl = (LinearLayout.LayoutParams) btn_link2.getLayoutParams();
		pLl.height = DensityUtil.px41080p(context, 120);
		pLl.width = DensityUtil.px41080p(context, 300);
		pLl.bottomMargin = DensityUtil.px41080p(context, 20);
		btn_link2.setLayoutParams(pLl);
		btn_link2.setTextSize(FontUtils.getMiddleFont(context));
		btn_link2.setOnClickListener(this);
	}

	private void setData() {
		// Two full-width spaces indent the first line of the description.
		tv_des.setText("　　" + adInfo.getDescription());

		// TextUtils.isEmpty is true for null or "", so a button stays visible only when it has
		// both a label and a URL, and onClick never sends an empty link.
		if (TextUtils.isEmpty(adInfo.getLink1_text()) || TextUtils.isEmpty(adInfo.getLink1())) {
			btn_link1.setVisibility(View.GONE);
		} else {
			btn_link1.setText(adInfo.getLink1_text());
		}

		if (TextUtils.isEmpty(adInfo.getLink2_text()) || TextUtils.isEmpty(adInfo.getLink2())) {
			btn_link2.setVisibility(View.GONE);
		} else {
			btn_link2.setText(adInfo.getLink2_text());
		}
		// Loads both images asynchronously under the shared options, so an empty or failing URI
		// shows the launcher icon.
		ImageLoader.getInstance().displayImage(adInfo.getPic(), iv_img, options);
		ImageLoader.getInstance().displayImage(adInfo.getCompany_logo(), iv_logo, options);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_btn_link1:
			startActivity(new Intent(this, ActivityWebView.class).putExtra("url", adInfo.getLink1()));
			break;
		case R.id.detail_btn_link2:
			startActivity(new Intent(this, ActivityWebView.class).putExtra("url", adInfo.getLink2()));
			break;
		default:
			break;
		}
	}
}
