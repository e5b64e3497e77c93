package com.elralio.albumsxk.bean;

/**
 * 此类描述的是：收藏的图片文件
 */
public class FavoritesBean {
	private String path;
	private long lastTime;// 最后修改时间

	public FavoritesBean() {
		super();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

}
