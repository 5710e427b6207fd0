/*
 * Serializable record of one download, passed to DownloadService as the "downloadData" intent
 * extra, with fields that mirror the columns of the file_download table. The service keys its task
 * map and its store lookups by downloadPath, and it posts and cancels the completion notification
 * under id, so those two values must stay stable for a given download.
 */
package com.briratec.yumeprince.download;

import java.io.Serializable;

public class DownloadData implements Serializable {
	/**
	 * Fixed serial version; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Used as the notification id for this download's completion notification.
	 */
	private int id;
	private String downloadId;
	private String downloadName;
	private int downloadType;
	/**
	 * Display size kept as text, separate from the numeric fileSize.
	 */
	private String downloadSize;
	/**
	 * Key of DownloadService's task map, so two downloads with the same path share one task.
	 */
	private String downloadPath;
	private String downloadVersionCode;
	private String downloadVersionName;
	private String downloadPackage;
	private String downloadImagePath;
	private int downloadRoute;
	private int status;
	/**
	 * Bytes received so far and total bytes are both int, so sizes above 2147483647 bytes cannot
	 * be represented.
	 */
	private int downLength;
	private int fileSize;
	/**
	 * Directory and file name of the saved file; DownloadService joins the stored pair with new
	 * File(dir, name) when it deletes the file.
	 */
	private String fileDir;
	private String fileName;
	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public int getDownLength() {
		return downLength;
	}

	public String getDownloadId() {
		return downloadId;
	}

	public String getDownloadImagePath() {
		return downloadImagePath;
	}

	public String getDownloadName() {
		return downloadName;
	}

	public String getDownloadPackage() {
		return downloadPackage;
	}

	public String getDownloadPath() {
		return downloadPath;
	}
	
	public int getDownloadRoute() {
		return downloadRoute;
	}

	public String getDownloadSize() {
		return downloadSize;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public String getDownloadVersionCode() {
		return downloadVersionCode;
	}

	public String getDownloadVersionName() {
		return downloadVersionName;
	}

	public String getFileDir() {
		return fileDir;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDownLength(int downLength) {
		this.downLength = downLength;
	}

	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}

	public void setDownloadImagePath(String downloadImagePath) {
		this.downloadImagePath = downloadImagePath;
	}

	public void setDownloadName(String downloadName) {
		this.downloadName = downloadName;
	}

	public void setDownloadPackage(String downloadPackage) {
		this.downloadPackage = downloadPackage;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setDownloadRoute(int downloadRoute) {
		this.downloadRoute = downloadRoute;
	}

	public void setDownloadSize(String downloadSize) {
		this.downloadSize = downloadSize;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public void setDownloadVersionCode(String downloadVersionCode) {
		this.downloadVersionCode = downloadVersionCode;
	}

	public void setDownloadVersionName(String downloadVersionName) {
		this.downloadVersionName = downloadVersionName;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
