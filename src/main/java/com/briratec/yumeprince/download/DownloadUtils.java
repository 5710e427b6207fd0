/*
 * Static helpers that link the download UI to DownloadService. They build DownloadData from game
 * and momo models, look up live tasks and finished files, and send start, cancel and restart
 * requests to the service as Intents. Each request carries the DownloadData under "downloadData"
 * and an operation code under "download_operation". They also format progress as a percentage and
 * decide, from the installed app's version code or name, whether the app is installed, outdated or
 * missing, which DownloadButtonBinder uses to choose its buttons.
 */
package com.briratec.yumeprince.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.briratec.yumeprince.model.GameModel;
import com.briratec.yumeprince.model.MomoModel;
import com.briratec.yumeprince.util.app.InstalledAppCache;
import com.briratec.yumeprince.util.app.InstalledAppInfo;

import java.io.File;
import java.util.Map;

/**
 * 下载流工具类
 */
public class DownloadUtils {
	/**
	 * GameModel转换为DownloadData类型
	 *
	 * @param gameDetail
	 * @return
	 */
	public static DownloadData fromGame(GameModel gameDetail, int route) {
		// Unlike fromMomo, this sets a route but no version code.
		DownloadData data = new DownloadData();
		data.setDownloadId(gameDetail.getId());
		data.setDownloadName(gameDetail.getName());
		data.setDownloadSize(gameDetail.getSize());
		data.setDownloadPath(gameDetail.getUrl());
		data.setDownloadVersionName(gameDetail.getVersionName());
		data.setDownloadPackage(gameDetail.getPackages());
		data.setDownloadImagePath(gameDetail.getIcon());
		data.setDownloadType(1);
		data.setDownloadRoute(route);
		return data;
	}

	/**
	 * Sets both the version code and the version name but no route.
	 */
	public static DownloadData fromMomo(MomoModel detail) {
		DownloadData data = new DownloadData();
		data.setDownloadId(detail.getId());
		data.setDownloadName(detail.getName());
		data.setDownloadSize(detail.getSize());
		data.setDownloadPath(detail.getUrl());
		data.setDownloadVersionName(detail.getVersion_name());
		data.setDownloadVersionCode(detail.getVersion_code());
		data.setDownloadPackage(detail.getPackages());
		data.setDownloadImagePath(detail.getIcon());
		data.setDownloadType(1);
		return data;
	}

	public static FileDownloader getTask(String downloadPath) {
		Map<String, FileDownloader> downloadTasks = DownloadService
				.getDownloadTasks();
		FileDownloader task = downloadTasks.get(downloadPath);
		return task;
	}

	/**
	 * Returns the downloaded file only when the stored status is 5 and the file is still on disk,
	 * and null otherwise. Null directory or name values become empty strings before the File is
	 * built.
	 */
	public static File getExistingFile(DownloadData downloadData) {
		int status = DownloadService.getDownloadStore().getStatus(
				downloadData.getDownloadPath());
		String dir = DownloadService.getDownloadStore().getFileDir(
				downloadData.getDownloadPath());
		if (dir == null) {
			dir = "";
		}
		String fileName = DownloadService.getDownloadStore().getFileName(
				downloadData.getDownloadPath());
		if (fileName == null) {
			fileName = "";
		}

		File file = new File(dir, fileName);
		if (status == 5 && file.exists()) {
			return file;
		} else {
			return null;
		}
	}

	/**
	 * 格式化百分比
	 *
	 * @param progress
	 * @param max
	 * @return
	 */
	public static String formatPercent(int progress, int max) {
		// The result is truncated after float division: 512 of 2048 gives 25%, and 1 of 3 gives
		// 33%. A zero progress or zero max skips the division and gives 0%.
		int percent = 0;
		if (progress != 0 && max != 0) {
			percent = (int) (1.0F * progress / max * 100);
		}
		return percent + "%";
	}

	/**
	 * 开始下载
	 *
	 * @param context
	 */
	public static void startDownload(Context context, DownloadData downloadData) {
		// The item and the operation code travel in one bundle, and startService hands each
		// request to the service even when it is already running.
		Intent intent = new Intent(context, DownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadData", downloadData);
		bundle.putInt("download_operation", 100);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	/**
	 * 取消下载请求
	 *
	 * @param context
	 * @param downloadData
	 */
	public static void cancelDownload(Context context, DownloadData downloadData) {
		Intent intent = new Intent(context, DownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadData", downloadData);
		bundle.putInt("download_operation", 103);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	/**
	 * 重新下载请求
	 *
	 * @param context
	 * @param downloadData
	 */
	public static void restartDownload(Context context,
									   DownloadData downloadData) {
		Intent intent = new Intent(context, DownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadData", downloadData);
		bundle.putInt("download_operation", 104);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	/**
	 * 检查应用安装状态
	 *
	 * @return 0 已安装且无更新，1 有更新，2 未安装
	 */
	public static int checkInstallStatus(Context context,
										 DownloadData downloadData) {
		int status;

		InstalledAppInfo installedApp = InstalledAppCache.getInstalledApp(
				context, downloadData.getDownloadPackage());
		// A missing package gives 2. Otherwise a purely numeric remote version code decides, and
		// only when that code is empty, not all digits or too large for an int does the check fall
		// back to version names.
		if (installedApp != null) {
			String remoteVersionCode = downloadData.getDownloadVersionCode();
			if (!TextUtils.isEmpty(remoteVersionCode)) {
				try {
					if (remoteVersionCode.matches("\\d+")) {
						int remoteVersionCodeInt = Integer
								.parseInt(remoteVersionCode);
						// Example: remote code 12 against installed code 11 gives 1, and an equal
						// or lower code gives 0.
						if (remoteVersionCodeInt > installedApp.getVersionCode()) {
							return 1;
						}
						return 0;
					}
				} catch (NumberFormatException e) {
					// 版本号无法解析时改为比较版本名
				}
			}
			String localVersionName = installedApp.getVersionName();
			String remoteversionName = downloadData
					.getDownloadVersionName();
			if (!TextUtils.isEmpty(remoteversionName)) {
				boolean hasNew = isVersionNewer(localVersionName,
						remoteversionName);
				if (hasNew) {
					status = 1;
				} else {
					status = 0;
				}
			} else {
				status = 0;
			}
		} else {
			status = 2;
		}

		return status;
	}

	/**
	 * Compares segment by segment: local 1.2.9 and remote 1.2.10 give true, the other way round
	 * false. A missing segment counts as 0, so remote 1.2.1 is newer than local 1.2 and remote 1.3
	 * newer than local 1.2.3, while remote 1.2 is not newer than local 1.2.1.
	 */
	public static boolean isVersionNewer(String localVersionName,
			String remoteVersionName) {
		boolean hasNew = false;

		// Equal strings give false at once. Segments where either side is not all digits are
		// skipped, and the first differing numeric segment decides; for example, local 1.beta.3
		// against remote 1.rc.4 gives true at the third segment.
		if (!localVersionName.equals(remoteVersionName)) {
			String[] local = localVersionName.split("\\.");
			String[] remote = remoteVersionName.split("\\.");

			for (int i = 0; i < Math.max(local.length, remote.length); i++) {
				try {
					String localPart = i < local.length ? local[i] : "0";
					String remotePart = i < remote.length ? remote[i] : "0";
					boolean localIsDigit = localPart.matches("\\d+");
					boolean remoteIsDigit = remotePart.matches("\\d+");

					if (localIsDigit && remoteIsDigit) {
						int localNum = Integer.parseInt(localPart);
						int remoteNum = Integer.parseInt(remotePart);
						if (remoteNum > localNum) {
							hasNew = true;
							break;
						}
						if (remoteNum < localNum) {
							break;
						}
					}
				} catch (Exception e) {
					// A segment too long for an int makes parseInt throw, which ends the loop with
					// the result found so far, false.
					break;
				}
			}
		}

		return hasNew;
	}
}
