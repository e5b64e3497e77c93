package com.elralio.albumsxk.bean;

import com.elralio.albumsxk.download.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：组下载任务
 */
public class GroupDownloadBean {
	/**
	 * Stays 0 when built with the no-argument constructor until setId is called.
	 */
	private int id = 0;
	private List<DownloadBean> taskList;
	private DownloadCallback callback;
	
	public GroupDownloadBean() {
		super();
	}

	public GroupDownloadBean(int id, List<DownloadBean> taskList, DownloadCallback callback) {
		super();
		this.id = id;
		this.callback = callback;
		// The list is stored as passed in, so later changes the caller makes to it show up here.
		this.taskList = taskList;
	}
	
	/**
	 * 以单个任务创建任务集合
	 */
	public GroupDownloadBean(int id, DownloadBean bean, DownloadCallback callback) {
		super();
		this.id = id;
		this.callback = callback;
		// A single task is wrapped in a new one-element list, so callers always get a list back. A
		// null bean still gives a list of size one.
		List<DownloadBean> taskList = new ArrayList<DownloadBean>();
		taskList.add(bean);
		this.taskList = taskList;
	}

	/**
	 * @return the taskList
	 */
	public List<DownloadBean> getTaskList() {
		return taskList;
	}

	/**
	 * @param taskList the taskList to set
	 */
	public void setTaskList(List<DownloadBean> taskList) {
		this.taskList = taskList;
	}

	/**
	 * @return the callback
	 */
	public DownloadCallback getCallback() {
		return callback;
	}

	/**
	 * @param callback the callback to set
	 */
	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
}
