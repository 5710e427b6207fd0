package com.briratec.yumeprince.model;

/**
 * A banner of the home screen carousel; fields follow the JSON keys.
 */
public class BannerModel {
	private String title;
	/**
	 * Field names match the JSON keys that Gson maps by name, so renaming a field breaks parsing.
	 */
	private String icon_url;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
