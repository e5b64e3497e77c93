/*
 * Maps one advertisement to a row of the AdInfo table through xUtils column annotations: its id,
 * name, description, picture, two links each with a label, the company's id, name and logo, start
 * and end times, a timestamp and typeJson.
 */
package com.elralio.albumsxk.databases;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 此类描述的是：广告详情
 */
@Table(name = "AdInfo")
public class AdInfo extends EntityBase {
	/**
	 * The ad's id has both a getter and a setter, so code can read it back from the object.
	 */
	@Column(column = "ad_id")
	private int ad_id;// 广告id
	@Column(column = "name")
	private String name;
	@Column(column = "description")
	private String description;// 描述
	@Column(column = "pic")
	private String pic;// 广告图片
	/**
	 * Each link travels with its own label, so link1 pairs with link1_text and link2 with
	 * link2_text.
	 */
	@Column(column = "link1")
	private String link1;
	@Column(column = "link1_text")
	private String link1_text;
	@Column(column = "link2")
	private String link2;
	@Column(column = "link2_text")
	private String link2_text;
	@Column(column = "company_id")
	private int company_id;
	@Column(column = "company_name")
	private String company_name;
	@Column(column = "company_logo")
	private String company_logo;
	/**
	 * The times and the timestamp are int columns, so only values within int range can be stored.
	 */
	@Column(column = "start_time")
	private int start_time;
	@Column(column = "end_time")
	private int end_time;
	@Column(column = "timestamp")
	private int timestamp;
	@Column(column = "typeJson")
	private int typeJson;

	public AdInfo() {
		super();
	}

	public int getAd_id() {
		return ad_id;
	}

	public void setAd_id(int ad_id) {
		this.ad_id = ad_id;
	}

	/**
	 * name, company id and name, the start and end times and the timestamp have setters but no
	 * getters in this class, so these values are written through it and read back only by queries
	 * on their columns.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLink1() {
		return link1;
	}

	public void setLink1(String link1) {
		this.link1 = link1;
	}

	public String getLink1_text() {
		return link1_text;
	}

	public void setLink1_text(String link1_text) {
		this.link1_text = link1_text;
	}

	public String getLink2() {
		return link2;
	}

	public void setLink2(String link2) {
		this.link2 = link2;
	}

	public String getLink2_text() {
		return link2_text;
	}

	public void setLink2_text(String link2_text) {
		this.link2_text = link2_text;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_logo() {
		return company_logo;
	}

	public void setCompany_logo(String company_logo) {
		this.company_logo = company_logo;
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

	public int getTypeJson() {
		return typeJson;
	}

	public void setTypeJson(int typeJson) {
		this.typeJson = typeJson;
	}

}
