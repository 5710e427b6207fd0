package com.briratec.yumeprince.activity;

import android.util.Log;

import com.briratec.yumeprince.util.ResultCallback;

import java.util.List;

/**
 * Callback of the momo request on the settings screen: the response replaces momoList. The
 * settings screen has no error view, so a failure leaves the list as it is.
 */
class MomoDataCallback implements ResultCallback {
	final SettingActivity activity;

	MomoDataCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object response, Object... objects) {
		// Cleared even when the response is null, so null empties the momo rows.
		activity.momoList.clear();
		if (response != null) {
			activity.momoList.addAll((List) response);
		}
		activity.momoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object response, Object... objects) {
		// Only logged; the old rows stay on screen.
		Log.i("http", "momo request failed: " + response);
	}
}
