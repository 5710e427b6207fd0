package com.briratec.yumeprince.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Puts the page title in StrategyDetailsActivity's title bar.
 */
class StrategyChromeClient extends WebChromeClient {
	final StrategyDetailsActivity activity;

	StrategyChromeClient(StrategyDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.titleText.setText(title);
	}
}
