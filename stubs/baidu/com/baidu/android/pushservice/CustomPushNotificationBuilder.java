/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which cannot be had here:
 * only the members the app calls, each of which just logs its call.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class CustomPushNotificationBuilder {
	private static final String TAG = "PushManager";

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId,
			int titleId, int textId) {
		Log.i(TAG, "CustomPushNotificationBuilder " + layoutId + " " + iconId + " "
				+ titleId + " " + textId);
	}

	public void setNotificationFlags(int flags) {
		Log.i(TAG, "setNotificationFlags " + flags);
	}

	public void setNotificationDefaults(int defaults) {
		Log.i(TAG, "setNotificationDefaults " + defaults);
	}

	public void setStatusbarIcon(int icon) {
		Log.i(TAG, "setStatusbarIcon " + icon);
	}

	public void setLayoutDrawable(int drawable) {
		Log.i(TAG, "setLayoutDrawable " + drawable);
	}
}
