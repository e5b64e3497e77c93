/*
 * Carries one row of a settings list: a title, a subtitle, a type that picks how the row is drawn,
 * and the state values for that row.
 */
package com.elralio.albumsxk.bean;

/**
 * 此类描述的是：设置项
 */
public class SettingBean {
	private String title;
	private String subtitle;
	/**
	 * 0 shows a switch, 1 a text, 2 a button.
	 */
	private int type;
	/**
	 * check and text are independent plain values; nothing in this class ties either one to a
	 * particular type.
	 */
	private boolean check;
	private String text;

	public SettingBean() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
