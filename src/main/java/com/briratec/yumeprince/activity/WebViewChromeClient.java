package com.briratec.yumeprince.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Title and progress of WebViewActivity. A title handed in with the intent is shown from the start
 * and wins over the page's own title; without one the page title is shown. The progress bar shows
 * the load progress and goes away at 100.
 */
class WebViewChromeClient extends WebChromeClient {
	final WebViewActivity activity;

	WebViewChromeClient(WebViewActivity activity) {
		this.activity = activity;
		// activity.title and titleText must be set before this client is built, or the early title
		// is skipped.
		if (activity.title != null) {
			activity.titleText.setText(activity.title);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// The intent's title is applied again, so the page's title never replaces it.
		if (activity.title != null) {
			activity.titleText.setText(activity.title);
		} else {
			activity.titleText.setText(title);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// At 100 the bar hides; any lower value, such as a new load starting, shows it again.
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(newProgress);
		}
	}
}
