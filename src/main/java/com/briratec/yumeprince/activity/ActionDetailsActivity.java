/*
 * Shows a web page in a WebView with JavaScript enabled, taking the page address from the
 * launching intent. onCreate runs initViews, then loadDetails, so the WebView is found before it
 * is configured and loaded. The title-bar back button and the hardware back key share one rule:
 * step back in the page history if possible, otherwise finish when a MainActivity is on
 * ActivityStack, or start MainActivity. The error layout's refresh text reloads the page.
 */
package com.briratec.yumeprince.activity;

import android.content.Intent;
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

public class ActionDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key whose value loadDetails reads as the page address. It is public and static
	 * but not final.
	 */
	public static String DETAIL_URL_KEY = "detail_url";

	private ImageView backButton;
	private TextView refreshButton;
	private WebView webView;
	private TitleBar titleBar;
	TextView titleView;
	RelativeLayout errorLayout;
	/**
	 * Raw address from the intent, before FileUtils.formatUrl adds the device and channel ids.
	 */
	private String detailUrl;

	@Override
	protected void initViews() {
		titleBar = (TitleBar) findViewById(R.id.view_action_details_title);
		backButton = (ImageView) titleBar.findViewById(R.id.iv_title_bar_left);
		titleView = (TextView) titleBar.findViewById(R.id.tv_title_bar_center);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		refreshButton = (TextView) findViewById(R.id.tv_error_refresh);
		webView = (WebView) findViewById(R.id.wv_action_details);

		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	@Override
	protected void loadDetails() {
		// If the extra is absent, getStringExtra returns null, and that null is passed on to
		// formatUrl.
		detailUrl = getIntent().getStringExtra(DETAIL_URL_KEY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The WebViewClient is set before loadUrl, so it sees this first navigation. The chrome
		// client is only attached after loading has started.
		webView.setWebViewClient(new ActionDetailsWebViewClient(this));

		String url = FileUtils.formatUrl(detailUrl, AppInfo.getDeviceId(), AppInfo.getChannelId());
		webView.loadUrl(url);

		ActionDetailsChromeClient chromeClient = new ActionDetailsChromeClient(this);
		webView.setWebChromeClient(chromeClient);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error_refresh:
			webView.reload();
			break;
		case R.id.iv_title_bar_left:
			// Going back in the WebView history comes first, so one press undoes one page step
			// before the screen itself is left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// When a MainActivity is not on the stack, this screen starts one and stays open
				// under it.
				if (ActivityStack.getInstance().hasActivity(MainActivity.class)) {
					this.finish();
				} else {
					startActivity(new Intent(this, MainActivity.class));
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_details);
		ActivityStack.getInstance().addActivity(this);
		initViews();
		// loadDetails must follow initViews, because it uses the webView field that initViews
		// assigns.
		loadDetails();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (ActivityStack.getInstance().hasActivity(MainActivity.class)) {
					this.finish();
				} else {
					startActivity(new Intent(this, MainActivity.class));
				}
			}
		}
		// Every back-key event is consumed, so the system never handles back here.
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
