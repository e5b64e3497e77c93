/*
 * Stores one package name with a timestamp as a row of the ScreenSaverInfo table, both readable
 * and writable through the object.
 */
package com.elralio.albumsxk.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 此类描述的是：屏保应用名单
 */
@Table(name = "ScreenSaverInfo")
public class ScreenSaverInfo extends EntityBase {
	@Column(column = "packageName")
	private String packageName;// 包名
	/**
	 * A long column, unlike the int times of AdInfo and AlbumInfo, so millisecond values fit.
	 */
	@Column(column = "timeStamp")
	private long timeStamp;// 时间戳

	public ScreenSaverInfo() {
		super();
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
