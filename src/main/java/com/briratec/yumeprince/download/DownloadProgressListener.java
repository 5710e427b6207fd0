package com.briratec.yumeprince.download;

/**
 * Listening to the download progress.
 * 
 */
public interface DownloadProgressListener {
	/**
	 * 下载状态监听
	 * 
	 * @param downloadPath
	 * @param threadid
	 * @param downloadLength
	 * @param fileSize
	 */
	void onProgress(String downloadPath, int threadid, int downloadLength,
			int fileSize);
}
