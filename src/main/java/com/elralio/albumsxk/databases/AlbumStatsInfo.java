/*
 * Maps one row of the AlbumStatsInfo table through xUtils column annotations: an album id, a
 * typeJson value and a running read count, with the row id inherited from EntityBase.
 */
package com.elralio.albumsxk.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 此类描述的是：专辑数据保存本地
 */
@Table(name = "AlbumStatsInfo")
public class AlbumStatsInfo extends EntityBase{
	
	@Column(column = "album_id")
	private int album_id;
	@Column(column = "typeJson")
	private int typeJson;
	@Column(column = "readCurrentTimes")
	private int readCurrentTimes;// 当前阅读次数

	public AlbumStatsInfo() {
		super();
		// A new record starts at zero reads; an int field is already 0, but this states the
		// starting value outright.
		this.readCurrentTimes = 0;
	}

	public int getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public int getReadCurrentTimes() {
		return readCurrentTimes;
	}

	public void setReadCurrentTimes(int readCurrentTimes) {
		this.readCurrentTimes = readCurrentTimes;
	}

	/**
	 * @return the typeJson
	 */
	public int getTypeJson() {
		return typeJson;
	}

	/**
	 * @param typeJson
	 *            the typeJson to set
	 */
	public void setTypeJson(int typeJson) {
		this.typeJson = typeJson;
	}

	/**
	 * Prints only the three columns declared here, not the inherited id.
	 */
	@Override
	public String toString() {
		return "AlbumStatsInfo [album_id=" + album_id + ", readCurrentTimes="
				+ readCurrentTimes + ", typeJson=" + typeJson + "]";
	}

}
