package com.briratec.yumeprince.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Package helpers: this app's package info, installing an APK, opening an installed app.
 */
public class ApkInstaller {

	public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	/**
	 * Hands the APK to the system installer.
	 */
	public static void install(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri with the package-archive MIME type, which is what sends it to the installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an Activity, such as the application context, start
		// the installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts the installed app's launcher activity; does nothing when it has none.
	 */
	public static void openApp(Context context, String packageName) {
		// Null when the package is not installed or has no launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * The push tags of this install: its channel.
	 */
	public static List<String> toPushTag(String channel) {
		// A one-element list holding the channel, even when the channel is null.
		List<String> tags = new ArrayList<String>();
		tags.add(channel);
		return tags;
	}
}
