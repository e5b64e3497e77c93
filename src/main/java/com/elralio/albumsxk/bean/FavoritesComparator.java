package com.elralio.albumsxk.bean;

import java.util.Comparator;

/**
 * 此类描述的是：收藏的比较器，按最后时间倒序
 */
public class FavoritesComparator implements Comparator<FavoritesBean> {

	@Override
	public int compare(FavoritesBean lhs, FavoritesBean rhs) {
		// Comparing right with left puts the larger last time first, so the newest favorite
		// sorts to the front.
		return Long.compare(rhs.getLastTime(), lhs.getLastTime());
	}
	
}
