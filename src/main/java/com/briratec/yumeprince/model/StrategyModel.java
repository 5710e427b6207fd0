/*
 * Holds one article that Gson parsed from the strategy, search or wiki answers. The adapters show
 * title and create_time, and detail_url opens the article's details screen. A missing key leaves
 * its field null.
 */
package com.briratec.yumeprince.model;

/**
 * An article row of a list, search or wiki answer; fields follow the JSON keys.
 */
public class StrategyModel {
	private String post_id;
	private String title;
	/**
	 * A string as received; InformationAdapter passes it to TimeFormatter.format for display.
	 */
	private String create_time;
	private String type;
	private String detail_url;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
}
