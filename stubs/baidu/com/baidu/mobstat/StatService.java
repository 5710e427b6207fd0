/*
 * Stand-in for the Baidu statistics SDK (com.baidu.mobstat), which cannot be had here:
 * only the members the app calls, each of which just logs its call.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Fragment fragment) {
		Log.i(TAG, "onResume " + fragment.getClass().getSimpleName());
	}

	public static void onPause(Fragment fragment) {
		Log.i(TAG, "onPause " + fragment.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
		Log.i(TAG, "onEvent " + eventId + " " + label + " " + count);
	}
}
