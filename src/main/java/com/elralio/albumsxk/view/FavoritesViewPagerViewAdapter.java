/*
 * Shows favorite images in a pager that seems endless: getCount reports a fixed count, and each
 * position maps back onto the list by remainder. Pages are built by
 * AlbumViewPagerViewAdapter.addPage with the favorites layout.
 */
package com.elralio.albumsxk.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elralio.albumsxk.R;
import com.elralio.albumsxk.bean.FavoritesBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 此类描述的是：收藏翻页的适配器。页数为FavoritesViewPagerView.MAX_VALUE，第position页是第position % size个收藏，可循环翻页。
 */
public class FavoritesViewPagerViewAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private DisplayImageOptions options = AlbumViewPagerViewAdapter.newOptions();
	private ArrayList<FavoritesBean> favoritesBeans = new ArrayList<FavoritesBean>();

	public FavoritesViewPagerViewAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference; call notifyDataSetChanged afterwards so the count moves
	 * between zero and the fixed value.
	 */
	public void setData(ArrayList<FavoritesBean> favoritesBeans) {
		this.favoritesBeans = favoritesBeans;
	}

	@Override
	public int getCount() {
		// An empty list gives zero pages, so instantiateItem never divides by zero.
		return favoritesBeans.isEmpty() ? 0 : FavoritesViewPagerView.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 3 favorites position 7 shows favorite 7 % 3 = 1, the second one.
		String path = favoritesBeans.get(position % favoritesBeans.size()).getPath();
		return AlbumViewPagerViewAdapter.addPage(container, inflater, R.layout.view_favorites_viewpager_item,
				R.id.favorites_adapter_iv_image, R.id.favorites_adapter_pb_loading, "file://" + path, options);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
