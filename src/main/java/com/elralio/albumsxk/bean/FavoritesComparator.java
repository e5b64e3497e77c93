package com.elralio.albumsxk.bean;

import java.util.Comparator;

/**
 * 此类描述的是：收藏的比较器，按最后时间倒序
 */
public class FavoritesComparator implements Comparator<FavoritesBean> {

	@Override
	public int compare(FavoritesBean lhs, FavoritesBean rhs) {
		// Subtracting left from right puts the larger last time first, so the newest favorite
		// sorts to the front.
		return (int) (rhs.getLastTime()-lhs.getLastTime());
	}
	
}
