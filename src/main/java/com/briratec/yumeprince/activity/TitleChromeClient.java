package com.briratec.yumeprince.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Puts the page title in a web screen's title bar.
 */
class TitleChromeClient extends WebChromeClient {
	final TextView titleView;

	TitleChromeClient(TextView titleView) {
		this.titleView = titleView;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Shown as received, with no fallback, each time the page reports a title.
		titleView.setText(title);
	}
}
