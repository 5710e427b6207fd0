/*
 * Links the banner carousel to the detail screen: each tap sends an explicit intent for
 * ActionDetailsActivity from MainActivity's context.
 */
package com.briratec.yumeprince.activity;

import android.content.Intent;
import android.view.View;

import com.briratec.yumeprince.model.BannerModel;
import com.briratec.yumeprince.view.BannerListener;

/**
 * A tapped banner opens its url in ActionDetailsActivity.
 */
class BannerOpenListener implements BannerListener<BannerModel> {
	final MainActivity activity;

	BannerOpenListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageClick(BannerModel info, int position, View imageView) {
		Intent intent = new Intent(activity, ActionDetailsActivity.class);
		// Only the banner's url is passed on; the tap position and the tapped image view go
		// unused.
		intent.putExtra(ActionDetailsActivity.DETAIL_URL_KEY, info.getUrl());
		activity.startActivity(intent);
	}
}
