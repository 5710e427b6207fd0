package com.briratec.yumeprince.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Puts the page title in IllustratedDetailsActivity's title bar.
 */
class IllustratedChromeClient extends WebChromeClient {
	final IllustratedDetailsActivity activity;

	IllustratedChromeClient(IllustratedDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.titleView.setText(title);
	}
}
