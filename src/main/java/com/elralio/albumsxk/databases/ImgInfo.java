/*
 * Maps one image row of the ImgInfo table through xUtils column annotations, with the row id
 * inherited from EntityBase. The table is created with a unique index over album_id, img_id and
 * typeJson, so one image id can appear under several albums or typeJson values, but never twice
 * with the same three values. A defaultImg flag rides along in memory only and is never written to
 * the table.
 */
package com.elralio.albumsxk.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * 此类描述的是：专辑图片
 */
@Table(name = "ImgInfo", execAfterTableCreated = "CREATE UNIQUE INDEX index_imgInfo ON ImgInfo(album_id,img_id,typeJson)")
public class ImgInfo extends EntityBase {

	/**
	 * Part of the unique key with album_id and typeJson; for example, rows (album 5, image 12,
	 * typeJson 1) and (album 5, image 12, typeJson 2) may both exist, while a second (5, 12, 1) is
	 * rejected by the database.
	 */
	@Column(column = "img_id")
	private int img_id;
	@Column(column = "image_operate_id")
	private int image_operate_id;// 图片操作id
	/**
	 * Second part of the unique key, so the same image id may repeat across albums.
	 */
	@Column(column = "album_id")
	private int album_id;// 所属专辑id
	@Column(column = "title")
	private String title;// title
	@Column(column = "description")
	private String description;// 描述
	@Column(column = "align")
	private int align;
	@Column(column = "sort")
	private int sort;
	@Column(column = "file_md5")
	private String file_md5;
	@Column(column = "file_suffix")
	private String file_suffix;
	@Column(column = "file_name")
	private String file_name;
	@Column(column = "timestamp")
	private int timestamp;
	@Column(column = "url")
	private String url;
	@Column(column = "ad_id")
	private int ad_id;// 广告id
	@Column(column = "tags")
	private String tags;
	/**
	 * Third part of the unique key; AlbumStatsInfo carries a column with the same name, so image
	 * rows and album stats can be matched on album_id together with typeJson.
	 */
	@Column(column = "typeJson")
	private int typeJson;
	/**
	 * Transient keeps this field out of the table, so an object read back from the database has it
	 * at its initial false and any true value set earlier is lost on reload.
	 */
	@Transient  //不参与数据入库
	private boolean defaultImg = false;//默认封面图标识

	public ImgInfo() {
		super();
	}

	public int getImg_id() {
		return img_id;
	}

	public void setImg_id(int img_id) {
		this.img_id = img_id;
	}

	public int getImage_operate_id() {
		return image_operate_id;
	}

	public void setImage_operate_id(int image_operate_id) {
		this.image_operate_id = image_operate_id;
	}

	public int getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getFile_md5() {
		return file_md5;
	}

	public void setFile_md5(String file_md5) {
		this.file_md5 = file_md5;
	}

	public String getFile_suffix() {
		return file_suffix;
	}

	public void setFile_suffix(String file_suffix) {
		this.file_suffix = file_suffix;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAd_id() {
		return ad_id;
	}

	public void setAd_id(int ad_id) {
		this.ad_id = ad_id;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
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
	 * Reports only the in-memory flag; it has no stored column behind it.
	 */
	public boolean isDefaultImg() {
		return defaultImg;
	}

	public void setDefaultImg(boolean defaultImg) {
		this.defaultImg = defaultImg;
	}

	/**
	 * Includes the transient defaultImg but not the inherited id, so two printed rows can look
	 * alike while being different rows.
	 */
	@Override
	public String toString() {
		return "ImgInfo [img_id=" + img_id + ", image_operate_id=" + image_operate_id + ", album_id=" + album_id
				+ ", title=" + title + ", description=" + description + ", align=" + align + ", sort=" + sort
				+ ", file_md5=" + file_md5 + ", file_suffix=" + file_suffix + ", file_name=" + file_name
				+ ", timestamp=" + timestamp + ", url=" + url + ", ad_id=" + ad_id + ", tags=" + tags + ", typeJson="
				+ typeJson + ", defaultImg=" + defaultImg + "]";
	}

}
