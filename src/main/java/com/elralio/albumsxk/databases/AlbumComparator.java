/*
 * Orders albums by read count, fewest first, by subtracting the right count from the left.
 */
package com.elralio.albumsxk.databases;

import java.util.Comparator;

/**
 * 此类描述的是：按阅读次数升序比较专辑
 */
public class AlbumComparator implements Comparator<AlbumInfo> {

	@Override
	public int compare(AlbumInfo lhs, AlbumInfo rhs) {
		return lhs.getRead_times()-rhs.getRead_times();
	}
	
}
