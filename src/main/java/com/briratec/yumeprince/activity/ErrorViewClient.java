package com.briratec.yumeprince.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web screen's error view when a load fails and hides it when a load finishes without an
 * error.
 */
class ErrorViewClient extends WebViewClient {
	final View errorLayout;
	/** Set by an error of the current load; a new load clears it. */
	boolean loadFailed = false;

	ErrorViewClient(View errorLayout) {
		this.errorLayout = errorLayout;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Reset here so an error from an earlier load does not keep the error view up after a
		// successful retry.
		loadFailed = false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		loadFailed = true;
		errorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// onPageFinished also fires after a failed load; the flag keeps the error view showing
		// then.
		if (!loadFailed) {
			errorLayout.setVisibility(View.GONE);
		}
	}
}
