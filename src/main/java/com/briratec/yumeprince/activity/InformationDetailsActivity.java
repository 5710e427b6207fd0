/*
 * Shows one detail page in a WebView. onCreate inflates the layout and registers the activity with
 * ActivityStack, then initViews wires the title bar and error views before initData reads the URL
 * extra and loads it. The title bar's left icon and the hardware back key both step back through
 * the WebView's history first, and close the activity only when there is no earlier page. The
 * refresh text in the error layout reloads the current page.
 */
package com.briratec.yumeprince.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

public class InformationDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key under which callers pass the URL pattern that initData reads; it is public,
	 * static and not final, so assigning to it changes the key for every later launch.
	 */
	public static String DETAIL_URL = "detail_url";
	private TitleBar titleBar;
	private ImageView leftIcon;
	TextView titleText;
	private WebView webView;
	RelativeLayout errorLayout;
	private TextView refreshText;
	private String url;

	@Override
	protected void initViews() {
		titleBar = (TitleBar) findViewById(R.id.view_information_details_title);
		leftIcon = (ImageView) titleBar.findViewById(R.id.iv_title_bar_left);
		titleText = (TextView) titleBar.findViewById(R.id.tv_title_bar_center);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		refreshText = (TextView) findViewById(R.id.tv_error_refresh);
		webView = (WebView) findViewById(R.id.wv_information_details);
		leftIcon.setOnClickListener(this);
		refreshText.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		// Used below as a URL pattern whose only placeholders are %s.
		url = getIntent().getStringExtra(DETAIL_URL);
		// JavaScript is switched on so that scripts on the loaded page run; the lint warning this
		// raises is suppressed on the method.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new InformationDetailsWebViewClient(this));
		// The device id and the app version name are passed with the pattern to
		// FileUtils.formatUrl, and the address it returns is the one loaded.
		String pageUrl = FileUtils.formatUrl(url, AppInfo.getDeviceId(),
				AppInfo.getVersionName());
		webView.loadUrl(pageUrl);
		InformationDetailsChromeClient client = new InformationDetailsChromeClient(this);
		webView.setWebChromeClient(client);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			// Back in history first, so the icon closes the screen only from the first page
			// loaded.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}

			break;
		case R.id.tv_error_refresh:
			webView.reload();

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_details);
		ActivityStack.getInstance().addActivity(this);
		initViews();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back keep the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// True is returned for both the down and the up event of the back key, but only the down
		// event acts. One press therefore goes back exactly one page, or finishes the activity
		// once.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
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
