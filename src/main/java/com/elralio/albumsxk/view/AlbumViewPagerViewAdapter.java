/*
 * Turns a list of ImgInfo into ViewPager pages of one image each: instantiateItem builds a uri for
 * the position, and addPage inflates the page, starts the asynchronous load and hides the loading
 * view when the load ends. Default images come from assets and downloaded ones from the album's
 * folder on storage. The favorites and screensaver adapters reuse addPage and the same options
 * with their own layouts.
 */
package com.elralio.albumsxk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elralio.albumsxk.R;
import com.elralio.albumsxk.databases.ImgInfo;
import com.elralio.albumsxk.utils.NameUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 此类描述的是：相册翻页的适配器。一页一张图：默认图取自assets，下载的图取自相册目录，加载完成前显示进度。
 */
public class AlbumViewPagerViewAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private int layoutId;
	private int imageId;
	private int loadingId;
	private DisplayImageOptions options;
	private Context mContext;
	/**
	 * The caller's list itself, so pages it appends show after notifyDataSetChanged.
	 */
	private ArrayList<ImgInfo> imgInfos = new ArrayList<ImgInfo>();

	public AlbumViewPagerViewAdapter(Context context) {
		this(context, R.layout.view_album_viewpager_item, R.id.album_adapter_iv_image, R.id.album_adapter_pb_loading);
	}

	/**
	 * Protected so subclasses can pass their own layout, image view and loading view ids while
	 * keeping the same loading steps.
	 */
	protected AlbumViewPagerViewAdapter(Context context, int layoutId, int imageId, int loadingId) {
		super();
		this.mContext = context;
		this.layoutId = layoutId;
		this.imageId = imageId;
		this.loadingId = loadingId;
		inflater = LayoutInflater.from(context);
		options = newOptions();
	}

	/**
	 * RGB_565 uses two bytes a pixel instead of four, halving memory for full-screen images; with
	 * both caches off, each page decodes its file again whenever it is rebuilt.
	 */
	static DisplayImageOptions newOptions() {
		return new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(false)
				.cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
	}

	/**
	 * After replacing the list, call notifyDataSetChanged, or the pager keeps the old page count.
	 */
	public void setData(ArrayList<ImgInfo> imgInfos) {
		this.imgInfos = imgInfos;
	}

	/**
	 * 第position页的图片地址
	 */
	private String getImageUri(int position) {
		ImgInfo imgInfo = imgInfos.get(position);
		if (imgInfo.isDefaultImg()) {
			return "assets://" + imgInfo.getUrl();
		}
		return "file://" + NameUtils.getImagePathFromStorage(mContext, imgInfo.getAlbum_id(), imgInfo.getFile_name());
	}

	@Override
	public int getCount() {
		return imgInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// addPage returns the page view itself as the key, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return addPage(container, inflater, layoutId, imageId, loadingId, getImageUri(position), options);
	}

	/**
	 * Inflates one page into the container and loads its image; the loading view hides when the
	 * image is shown or fails.
	 */
	static View addPage(ViewGroup container, LayoutInflater inflater, int layoutId, int imageId, int loadingId,
			String uri, DisplayImageOptions options) {
		View page = inflater.inflate(layoutId, container, false);
		ImageView iv_image = (ImageView) page.findViewById(imageId);
		final View pb_loading = page.findViewById(loadingId);
		ImageLoader.getInstance().displayImage(uri, iv_image, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				pb_loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				pb_loading.setVisibility(View.GONE);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
