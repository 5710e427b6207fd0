/*
 * Data of the offered build, filled by AppUpdater.parseUpdateInfo. CheckUpdateTask compares
 * versionCode with the installed code and reports versionName when it is higher.
 */
package com.briratec.yumeprince.model;

/**
 * The newest build as update.xml describes it.
 */
public class UpdateInfo {
	/**
	 * Compared with a strict greater-than, so an equal code reports no update.
	 */
	private int versionCode;
	private String versionName;
	private String url;
	private String description;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
