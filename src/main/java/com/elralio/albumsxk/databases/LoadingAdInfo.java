/*
 * Maps one stored launch-screen ad of the LoadingAdInfo table: its ad id and position, the image
 * URL with its local file path, the link URL, an expiration value and a timestamp, with the row id
 * inherited from EntityBase. The table declares no unique index, so nothing in its schema stops
 * two rows sharing the same ad_id.
 */
package com.elralio.albumsxk.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 此类描述的是：启动页广告实体类
 */
@Table(name = "LoadingAdInfo")
public class LoadingAdInfo extends EntityBase {
	@Column(column = "ad_id")
	private int ad_id;// 广告id

	@Column(column = "position")
	private int position;// 广告位

	@Column(column = "adImgUrl")
	private String adImgUrl;// 广告图片Url

	@Column(column = "adLinkUrl")
	private String adLinkUrl;// 广告链接Url

	@Column(column = "adImgPath")
	private String adImgPath;// 广告图片本地路径

	/**
	 * Held as a long, unlike the int timestamp in ImgInfo.
	 */
	@Column(column = "expirationDate")
	private long expirationDate;// 截止日期

	@Column(column = "timeStamp")
	private long timeStamp;// 时间戳

	private String adImgSuffix;// 广告图片后缀

	public LoadingAdInfo() {
		super();
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getAdImgUrl() {
		return adImgUrl;
	}

	public void setAdImgUrl(String adImgUrl) {
		this.adImgUrl = adImgUrl;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getAdImgPath() {
		return adImgPath;
	}

	public void setAdImgPath(String adImgPath) {
		this.adImgPath = adImgPath;
	}

	public String getAdLinkUrl() {
		return adLinkUrl;
	}

	public void setAdLinkUrl(String adLinkUrl) {
		this.adLinkUrl = adLinkUrl;
	}

	/**
	 * Accessors are spelled getAd_Id and setAd_Id with a capital I, unlike ImgInfo's getAd_id, so
	 * callers must use this spelling.
	 */
	public int getAd_Id() {
		return ad_id;
	}

	public void setAd_Id(int adId) {
		this.ad_id = adId;
	}

	public String getAdImgSuffix() {
		return adImgSuffix;
	}

	public void setAdImgSuffix(String suffix) {
		this.adImgSuffix = suffix;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
