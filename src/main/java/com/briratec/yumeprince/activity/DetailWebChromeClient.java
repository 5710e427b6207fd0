package com.briratec.yumeprince.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Puts the page title in InformationDetailsActivity's title bar.
 */
class DetailWebChromeClient extends WebChromeClient {
	final InformationDetailsActivity activity;

	DetailWebChromeClient(InformationDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.titleText.setText(title);
	}
}
