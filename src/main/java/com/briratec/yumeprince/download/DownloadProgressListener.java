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
	 * @param state
	 * @param downloadLength
	 * @param fileSize
	 */
	void onProgress(String downloadPath, int state, int downloadLength,
			int fileSize);
}
