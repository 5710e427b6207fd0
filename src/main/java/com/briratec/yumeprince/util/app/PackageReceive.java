/*
 * Keeps the installed-apps table and the static cache in step with package broadcasts. An added
 * package is looked up and inserted, a replaced one is updated by package name, and a removed one
 * is deleted. Each of these then reloads the cache from the table and sends two
 * DownloadBroadcaster events. Whatever the action, the receiver finally makes sure this app's own
 * package has a row, then reloads the cache again.
 */
package com.briratec.yumeprince.util.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.briratec.yumeprince.download.DownloadBroadcaster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageReceive extends BroadcastReceiver {
    /**
     * Rebuilds the cache from the database rather than from PackageManager, so the cache shows
     * exactly what the table holds. With duplicate package rows, the list keeps all of them and
     * the map keeps the last one read.
     */
    private void refreshAppCache(Context context) {
        InstalledAppDao dao = new InstalledAppDao(context);
        dao.open();
        List<InstalledAppInfo> infos = dao.queryAll();
        Map<String, InstalledAppInfo> infoMap = new HashMap<String, InstalledAppInfo>();
        for (InstalledAppInfo info : infos) {
            infoMap.put(info.getPackageName(), info);
        }
        dao.close();
        InstalledAppCache.setInstalledApps(infos);
        InstalledAppCache.setInstalledAppMap(infoMap);
    }

    private void onPackageChanged(Context context, String packageName) {
    }

    /**
     * Same mapping as the full scan in InstalledAppCache, except that a plain system app is stored
     * with flag 0 instead of being left out.
     */
    private void applyPackageFlags(InstalledAppInfo appInfo,
            ApplicationInfo applicationInfo) {
        if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            appInfo.setFlag(2);
        } else {
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appInfo.setFlag(1);
            } else {
                appInfo.setFlag(0);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            String dataString = intent.getDataString();
            // The data string has the form package:name, so the package name is the text after the
            // first colon; package:com.example.app gives com.example.app.
            String apkPackage = dataString.substring(
                    dataString.indexOf(":") + 1, dataString.length());
            onPackageChanged(context, apkPackage);
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // If the package cannot be found, nothing is stored and no broadcast is sent.
                packageInfo = pm.getPackageInfo(apkPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                InstalledAppInfo appInfo = new InstalledAppInfo();
                appInfo.setName(packageInfo.applicationInfo.loadLabel(pm)
                        .toString());
                appInfo.setIconId(applicationInfo.icon);
                appInfo.setPackageName(applicationInfo.packageName);
                appInfo.setVersionCode(packageInfo.versionCode);
                appInfo.setVersionName(packageInfo.versionName);
                appInfo.setApkPath(applicationInfo.sourceDir);
                applyPackageFlags(appInfo, applicationInfo);
                InstalledAppDao dao = new InstalledAppDao(context);
                dao.open();
                // insert adds a row even when one for this package already exists.
                dao.insert(appInfo);
                dao.close();
                // Reloaded after the write so that lookups see the new row.
                refreshAppCache(context);
                // The general refresh event goes out before the event naming the package change.
                DownloadBroadcaster.getInstance().broadcast(
                        100, "action_update_all_data");
                DownloadBroadcaster.getInstance().broadcast(
                        1000, "package_added");
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            String dataString = intent.getDataString();
            String apkPackage = dataString.substring(
                    dataString.indexOf(":") + 1, dataString.length());
            onPackageChanged(context, apkPackage);
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(apkPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                InstalledAppInfo appInfo = new InstalledAppInfo();
                appInfo.setName(packageInfo.applicationInfo.loadLabel(pm)
                        .toString());
                appInfo.setIconId(applicationInfo.icon);
                appInfo.setPackageName(applicationInfo.packageName);
                appInfo.setVersionCode(packageInfo.versionCode);
                appInfo.setVersionName(packageInfo.versionName);
                appInfo.setApkPath(applicationInfo.sourceDir);
                applyPackageFlags(appInfo, applicationInfo);
                // update changes only existing rows, so a replaced package that has no row stays
                // absent from the table.
                InstalledAppDao dao = new InstalledAppDao(context);
                dao.open();
                // Update matches by package name.
                dao.update(appInfo);
                dao.close();
                refreshAppCache(context);
                DownloadBroadcaster.getInstance().broadcast(
                        100, "action_update_all_data");
                DownloadBroadcaster.getInstance().broadcast(
                        1000, "package_replaced");
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String dataString = intent.getDataString();
            String apkPackage = dataString.substring(
                    dataString.indexOf(":") + 1, dataString.length());
            // Removal needs no PackageManager lookup; every row with this package name is deleted.
            InstalledAppDao dao = new InstalledAppDao(context);
            dao.open();
            dao.deleteByPackage(apkPackage);
            dao.close();
            refreshAppCache(context);
            DownloadBroadcaster.getInstance().broadcast(
                    100, "action_update_all_data");
            DownloadBroadcaster.getInstance().broadcast(
                    1000, "package_removed");
        }
        // Runs for every action, including ones not matched above. It inserts a row for this app
        // only when none exists, so the app's own entry returns even after the table was emptied.
        InstalledAppDao dao = new InstalledAppDao(context);
        dao.open();
        InstalledAppInfo appInfo = dao.queryByPackage(context.getPackageName());
        if (appInfo == null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                appInfo = new InstalledAppInfo();
                appInfo.setName(packageInfo.applicationInfo.loadLabel(pm)
                        .toString());
                appInfo.setIconId(applicationInfo.icon);
                appInfo.setPackageName(applicationInfo.packageName);
                appInfo.setVersionCode(packageInfo.versionCode);
                appInfo.setVersionName(packageInfo.versionName);
                appInfo.setApkPath(applicationInfo.sourceDir);
                applyPackageFlags(appInfo, applicationInfo);
                dao.insert(appInfo);
            }
        }
        dao.close();
        // The cache is reloaded again so it includes any row just inserted for this app.
        refreshAppCache(context);
    }
}
