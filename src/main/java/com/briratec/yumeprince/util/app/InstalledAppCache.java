/*
 * Static in-memory cache of installed non-system and updated system apps, held both as a list and
 * as a map keyed by package name. loadInstalledApps rebuilds both from PackageManager and rewrites
 * the database table to match. PackageReceive replaces them through the setters after reading that
 * table back.
 */
package com.briratec.yumeprince.util.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledAppCache {
	private static List<InstalledAppInfo> installedApps;
	private static Map<String, InstalledAppInfo> installedAppMap;

	public static InstalledAppInfo getInstalledApp(Context context,
			String packageName) {
		// The first lookup triggers a full scan; the map is null only before any load or setter
		// call.
		if (installedAppMap == null) {
			InstalledAppCache.loadInstalledApps(context);
		}
		// Gives null for a package that is not installed and for a plain system app, since neither
		// is stored.
		return installedAppMap.containsKey(packageName) ? installedAppMap
				.get(packageName) : null;
	}

	public static void loadInstalledApps(Context context) {
		installedApps = new ArrayList<InstalledAppInfo>();
		installedAppMap = new HashMap<String, InstalledAppInfo>();
		InstalledAppDao dao = new InstalledAppDao(context);
		dao.open();
		// The table is emptied before the scan, so its rows mirror exactly this scan.
		dao.clear();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			addPackageInfo(packageInfo, dao, pm);
		}
		dao.close();
	}

	/**
	 * Needs the list and map to be non-null, as loadInstalledApps or the setters leave them.
	 */
	public static void addPackageInfo(PackageInfo packageInfo,
			InstalledAppDao dao, PackageManager pm) {
		boolean added = true;
		InstalledAppInfo appInfo = new InstalledAppInfo();
		ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		// An updated system app gets flag 2 and a non-system app gets flag 1. A plain system app
		// is not stored at all, so flag 0 never comes from here.
		if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			appInfo.setFlag(2);
		} else {
			if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appInfo.setFlag(1);
			} else {
				added = false;
			}
		}
		if (added) {
			appInfo.setName(packageInfo.applicationInfo.loadLabel(pm)
					.toString());
			appInfo.setIconId(applicationInfo.icon);
			appInfo.setPackageName(applicationInfo.packageName);
			appInfo.setVersionCode(packageInfo.versionCode);
			appInfo.setVersionName(packageInfo.versionName);
			appInfo.setApkPath(applicationInfo.sourceDir);
			installedApps.add(appInfo);
			installedAppMap.put(applicationInfo.packageName, appInfo);
			dao.insert(appInfo);
		}
	}

	public static void setInstalledApps(List<InstalledAppInfo> installedApps) {
		InstalledAppCache.installedApps = installedApps;
	}

	public static void setInstalledAppMap(
			Map<String, InstalledAppInfo> installedAppMap) {
		InstalledAppCache.installedAppMap = installedAppMap;
	}
}
