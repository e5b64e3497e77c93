package com.elralio.albumsxk.bean;

/**
 * 此类描述的是：单个下载任务
 */
public class DownloadBean {
	private int id;
	private String url;
	/**
	 * The file name the download is saved under, inside the target folder.
	 */
	private String name;

	/**
	 * All fields are fixed here; the class has no setters.
	 */
	public DownloadBean(int id, String url, String name) {
		super();
		this.id = id;
		this.url = url;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

}
