/*
 * Holds one selectable category row: a name and subtitle to show, a checked flag the list flips
 * through setCheck, and a fixed tag id.
 */
package com.elralio.albumsxk.bean;

/**
 * 此类描述的是：分类选择项
 */
public class CategoryBean {
	private String categoryName;// 分类名称
	private String categorySubTitle;// 分类副标题
	private boolean check;// 是否选中
	/**
	 * The id written to "category_group" when this item is checked.
	 */
	private int tagId;

	/**
	 * Only the check flag can change after construction; name, subtitle and tag id stay as given
	 * here.
	 */
	public CategoryBean(String categoryName, String categorySubTitle, boolean check, int tagId) {
		super();
		this.categoryName = categoryName;
		this.categorySubTitle = categorySubTitle;
		this.check = check;
		this.tagId = tagId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategorySubTitle() {
		return categorySubTitle;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getTagId() {
		return tagId;
	}

}
