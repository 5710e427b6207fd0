/*
 * Plain record of one installed app, as stored in the installed-apps table and held in the cache.
 */
package com.briratec.yumeprince.util.app;

public class InstalledAppInfo {
	private String name;
	/**
	 * Icon resource id within the app's own package, taken from ApplicationInfo.icon.
	 */
	private int iconId;
	private int versionCode;
	private String versionName;
	private String packageName;
	private String apkPath;
	/**
	 * 0 until set. The scan and the receiver use 1 for a non-system app and 2 for an updated
	 * system app, and the receiver uses 0 for a plain system app.
	 */
	private int flag = 0;
	
	public String getName() {
		return name;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIconId() {
		return iconId;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getApkPath() {
		return apkPath;
	}
	public int getFlag() {
		return flag;
	}
	public String getVersionName() {
		return versionName;
	}
	/**
	 * Lists every field; the flag appears under the label appFlag.
	 */
	@Override
	public String toString() {
		return "InstalledAppInfo{" +
				"name='" + name + '\'' +
				", iconId=" + iconId +
				", versionCode=" + versionCode +
				", versionName='" + versionName + '\'' +
				", packageName='" + packageName + '\'' +
				", apkPath='" + apkPath + '\'' +
				", appFlag=" + flag +
				'}';
	}
}
