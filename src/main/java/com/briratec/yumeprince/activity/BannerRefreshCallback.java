package com.briratec.yumeprince.activity;

import android.util.Log;

import com.briratec.yumeprince.model.BannerModel;
import com.briratec.yumeprince.util.ResultCallback;

import java.util.List;

/**
 * Callback of the banner request: keeps the list and builds the carousel only when there is at
 * least one banner, since setupBanner needs one.
 */
class BannerRefreshCallback implements ResultCallback {
	final MainActivity activity;

	BannerRefreshCallback(MainActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object response, Object... objects) {
		if (response == null) {
			// A null response leaves both the banners and the carousel as they were.
			return;
		}
		List<BannerModel> list = (List<BannerModel>) response;
		// An empty list still replaces the old one, but builds no carousel.
		activity.banners = list;
		if (list.size() > 0) {
			activity.setupBanner();
		}
	}

	@Override
	public void onFailure(Object response, Object... objects) {
		// Only logged; the current banners stay.
		Log.i("http", "banner request failed: " + response);
	}
}
