/*
 * Shows help pages as a ViewPager of images that the remote's keys step through, each loaded by
 * Universal Image Loader and labelled with its page number. onKeyDown moves back on the left key
 * and forward on right, center or enter, never past either end. HelpPagerAdapter builds one page
 * per entry in helpUrl. With the single entry present, no key moves the pager.
 */
package com.elralio.albumsxk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.FontUtils;
import com.elralio.albumsxk.utils.LogUtils;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class ActivityHelp extends Activity{

	private Context context;

	private ViewPager vp;

	/**
	 * One page per element; getCount, the page counter text and the key bounds in onKeyDown all
	 * use this length.
	 */
	private String[] helpUrl =new String[]{
		"drawable://2130837586"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		context = this;

		setContentView(R.layout.activity_help);
		vp = (ViewPager) findViewById(R.id.help_vp);
		vp.setAdapter(new HelpPagerAdapter());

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
	 * Read fresh from the pager on each key press before it is compared against the ends.
	 */
	private int current = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean use = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				current = vp.getCurrentItem();
				// With three pages at index 0, left stays put and right moves to 1; at index 2,
				// right, center and enter do nothing.
				if(current>0) {
					vp.setCurrentItem(current-1);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				current = vp.getCurrentItem();
				if(current<helpUrl.length-1) {
					vp.setCurrentItem(current+1);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				current = vp.getCurrentItem();
				if(current<helpUrl.length-1) {
					vp.setCurrentItem(current+1);
				}
				break;
			default:
				use = super.onKeyDown(keyCode, event);
				break;

		}

		return use;
	}

	class HelpPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		private DisplayImageOptions options;

		public HelpPagerAdapter() {
			inflater = LayoutInflater.from(context);

			// Every page shares these options. The welcome2 drawable shows when the URI is empty
			// or loading fails, and the view is reset before each load. Nothing is cached on disk,
			// and the image is decoded with ImageScaleType.EXACTLY in ARGB_8888 with EXIF
			// orientation applied.
			options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.welcome2)
				.showImageOnFail(R.drawable.welcome2)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.considerExifParams(true)
			.build();
		}

		@Override
		public int getCount() {
			return helpUrl.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough here.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the same view that instantiateItem added, which is also the key object passed in
		 * here.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated against the container so its layout params resolve, but not attached; it is
			// added at index 0 after the image load starts.
			View imageLayout = inflater.inflate(R.layout.activity_help_viewpager_item, view, false);
			ImageView iv_image = (ImageView) imageLayout.findViewById(R.id.help_pager_adapter_iv_image);
			TextView tv_progress = (TextView) imageLayout.findViewById(R.id.help_pager_adapter_tv_progress);
			ImageView iv_logo = (ImageView) imageLayout.findViewById(R.id.help_pager_adapter_iv_logo);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_logo.getLayoutParams();
			params.width = DensityUtil.px41080p(context, 300);
			params.height = DensityUtil.px41080p(context, 80);
			params.topMargin = DensityUtil.px41080p(context, 40);
			params.leftMargin = DensityUtil.px41080p(context, 60);
			iv_logo.setLayoutParams(params);
			tv_progress.setTextSize(FontUtils.getMiddleFont(context));
			// The counter is one-based, so position 0 of one page reads "1 / 1".
			tv_progress.setText((position+1)+" / "+helpUrl.length);
			ImageLoader.getInstance().displayImage(helpUrl[position], iv_image, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// The failure is only logged; what the user sees is the failure drawable set
					// in options.
					String message = null;
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
					}
					LogUtils.e(getClass(), message);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}
			});

			view.addView(imageLayout, 0);

			return imageLayout;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void finishUpdate(View container) {
		}

	}
}
