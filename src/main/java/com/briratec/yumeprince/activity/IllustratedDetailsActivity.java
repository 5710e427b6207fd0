/*
 * Shows a web page in a WebView with JavaScript enabled, taking the address from the launching
 * intent under DETAIL_URL_KEY. The address is extended with device and channel ids by
 * FileUtils.formatUrl. onCreate registers the activity with ActivityStack, then runs initViews and
 * loadDetails in that order. Both the title-bar back button and the hardware back key step back in
 * the page history when possible, and otherwise simply finish. The error refresh text reloads the
 * page.
 */
package com.briratec.yumeprince.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.BaseActivity;
import com.briratec.yumeprince.R;
import com.briratec.yumeprince.util.AppInfo;
import com.briratec.yumeprince.util.FileUtils;
import com.briratec.yumeprince.view.TitleBar;

public class IllustratedDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key that loadDetails reads for the page address. It is public static and not
	 * final.
	 */
	public static String DETAIL_URL_KEY = "detail_url";

	private ImageView backButton;
	private TextView refreshButton;
	private WebView webView;
	private TitleBar titleBar;
	TextView titleView;
	RelativeLayout errorLayout;
	private String detailUrl;

	@Override
	protected void initViews() {
		titleBar = (TitleBar) findViewById(R.id.view_illustrated_details_title);
		backButton = (ImageView) titleBar.findViewById(R.id.iv_title_bar_left);
		titleView = (TextView) titleBar.findViewById(R.id.tv_title_bar_center);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		refreshButton = (TextView) findViewById(R.id.tv_error_refresh);
		webView = (WebView) findViewById(R.id.wv_illustrated_details);

		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	@Override
	protected void loadDetails() {
		// A missing extra gives null, which is passed on unchanged to formatUrl.
		detailUrl = getIntent().getStringExtra(DETAIL_URL_KEY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The WebViewClient is installed before loadUrl, so it handles the first load. The chrome
		// client is attached only after loading has begun.
		webView.setWebViewClient(new IllustratedWebViewClient(this));

		String url = FileUtils.formatUrl(detailUrl, AppInfo.getDeviceId(), AppInfo.getChannelId());
		webView.loadUrl(url);
		IllustratedChromeClient chromeClient = new IllustratedChromeClient(this);
		webView.setWebChromeClient(chromeClient);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error_refresh:
			webView.reload();
			break;
		case R.id.iv_title_bar_left:
			// Unlike the action details screen, no lookup of MainActivity is made here: with no
			// page history the screen just finishes.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illustrated_details);
		ActivityStack.getInstance().addActivity(this);
		initViews();
		// loadDetails needs the webView field, so it must run after initViews.
		loadDetails();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Only the key-down of a back press acts, so one press moves back a single page.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
		}
		// Every back-key event is consumed; a back press goes back or finishes.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
