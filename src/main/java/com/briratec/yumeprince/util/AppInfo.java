package com.briratec.yumeprince.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * App-wide facts: manifest meta-data, device and channel ids, version, and the stored push switch.
 * init must run first (the base activities call it with the application context).
 */
public class AppInfo {
	private static final String PREFS_NAME = "app_info";
	private static final String KEY_PUSH_FLAG = "push_flag";

	/**
	 * Set by init; every method except getMetaData reads it, so calling them before init throws
	 * NullPointerException.
	 */
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	/**
	 * The value of a manifest {@code <meta-data>} of the application, or null when it is missing.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing meta-data block or key gives null; non-string values such as numbers come
			// back through String.valueOf.
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getChannelId() {
		return getMetaData(context, "BaiduMobAd_CHANNEL");
	}

	/**
	 * The installed version name, or "" when the package cannot be read.
	 */
	public static String getVersionName() {
		try {
			return ApkInstaller.getPackageInfo(context).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * True while push is on; on until the user turns it off.
	 */
	public static boolean getPushFlag() {
		return getPreferences().getBoolean(KEY_PUSH_FLAG, true);
	}

	public static void setPushFlag(boolean on) {
		// commit writes synchronously on the calling thread before it returns.
		getPreferences().edit().putBoolean(KEY_PUSH_FLAG, on).commit();
	}

	public static boolean isPushBlocked() {
		return !getPushFlag();
	}

	/**
	 * True when the device's country (the SIM's, else the locale's) is not China.
	 */
	public static boolean isOverseas() {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// With no telephony service or an empty SIM country, the check falls back to the locale's
		// country.
		String country = telephony == null ? null : telephony.getSimCountryIso();
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		// Compared ignoring case because getSimCountryIso returns lowercase codes; an empty locale
		// country counts as overseas.
		return !"CN".equalsIgnoreCase(country);
	}

	private static SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
