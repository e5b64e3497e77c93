/*
 * Records one downloaded image of an album as a row of the AlbumDLInfo table: the album it belongs
 * to, the image's id, name and url, and its size in a long column.
 */
package com.elralio.albumsxk.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 此类描述的是：已下载的专辑图片
 */
@Table(name = "AlbumDLInfo")
public class AlbumDLInfo extends EntityBase {
	@Column(column = "album_id")
	private int album_id;// 所属专辑id
	@Column(column = "image_id")
	private int image_id;
	@Column(column = "image_name")
	private String image_name;
	@Column(column = "image_url")
	private String image_url;
	@Column(column = "image_size")
	private long image_size;

	public AlbumDLInfo() {
		super();
	}

	/**
	 * All fields have setters only, so rows are filled through this class and read back by queries
	 * on their columns.
	 */
	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setImage_size(long image_size) {
		this.image_size = image_size;
	}

}
