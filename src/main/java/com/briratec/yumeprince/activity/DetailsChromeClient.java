package com.briratec.yumeprince.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Puts the page title in ActionDetailsActivity's title bar.
 */
class DetailsChromeClient extends WebChromeClient {
	final ActionDetailsActivity activity;

	DetailsChromeClient(ActionDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.titleView.setText(title);
	}
}
