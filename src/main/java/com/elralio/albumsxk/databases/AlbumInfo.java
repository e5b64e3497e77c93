/*
 * Maps one album to a row of the AlbumInfo table: its id, name, category, read count, start and
 * end times, timestamp and typeJson.
 */
package com.elralio.albumsxk.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 此类描述的是：专辑
 */
@Table(name = "AlbumInfo")
public class AlbumInfo extends EntityBase {
	@Column(column = "album_id")
	private int album_id;// 专辑id
	@Column(column = "name")
	private String name;
	@Column(column = "cate_id")
	private int cate_id;// 分类id
	/**
	 * Apart from album_id this is the only field with both getter and setter, so it can be read,
	 * raised and written back through the object.
	 */
	@Column(column = "read_times")
	private int read_times;// 阅读次数
	@Column(column = "start_time")
	private int start_time;
	@Column(column = "end_time")
	private int end_time;
	@Column(column = "timestamp")
	private int timestamp;
	@Column(column = "typeJson")
	private int typeJson;

	public AlbumInfo() {
		super();
	}

	public int getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	/**
	 * name, category, times, timestamp and typeJson have setters only; their columns are read
	 * through queries.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setCate_id(int cate_id) {
		this.cate_id = cate_id;
	}

	public int getRead_times() {
		return read_times;
	}

	public void setRead_times(int read_times) {
		this.read_times = read_times;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setTypeJson(int typeJson) {
		this.typeJson = typeJson;
	}

}
