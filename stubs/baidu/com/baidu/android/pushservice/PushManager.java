/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which cannot be had here:
 * only the members the app calls, each of which just logs its call.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class PushManager {
	private static final String TAG = "PushManager";

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i(TAG, "startWork " + loginType + " " + apiKey);
	}

	public static void stopWork(Context context) {
		Log.i(TAG, "stopWork");
	}

	public static void setTags(Context context, List<String> tags) {
		Log.i(TAG, "setTags " + tags);
	}

	public static void setNotificationBuilder(Context context, int builderId,
			CustomPushNotificationBuilder builder) {
		Log.i(TAG, "setNotificationBuilder " + builderId);
	}
}
