/*
 * Opens a given address in a JavaScript-enabled WebView for other screens, such as
 * SettingActivity's site and Weibo links, which pass the address under EXTRA_DETAIL_URL and the
 * title under EXTRA_TITLE. onCreate registers with ActivityStack, binds views including a progress
 * bar, then initData reads both extras and installs WebViewClientImpl. It loads the address after
 * FileUtils.formatUrl adds the device and channel ids, then installs WebViewChromeClient. Back,
 * from the title icon or the hardware key, walks the page history before finishing.
 */
package com.briratec.yumeprince.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.BaseActivity;
import com.briratec.yumeprince.R;
import com.briratec.yumeprince.util.AppInfo;
import com.briratec.yumeprince.util.FileUtils;
import com.briratec.yumeprince.view.TitleBar;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Shared keys for the launching intent; both are read in initData.
	 */
	public static String EXTRA_DETAIL_URL = "detail_url";
	public static String EXTRA_TITLE = "title";
	
	/**
	 * title, titleText, progressBar and errorLayout are package-private, so classes in this
	 * package that hold this activity, such as the clients built in initData, can reach them.
	 */
	String title;
	TextView titleText;
	private String detailUrl;
		
	private TitleBar titleBar;
	private ImageView backButton;
	private WebView webView;
	ProgressBar progressBar;
	
	RelativeLayout errorLayout;
	private TextView errorRefresh;
			
	@Override
	protected void initViews() {
		titleBar = (TitleBar) findViewById(R.id.view_strategy_details_title);
		backButton = (ImageView) titleBar.findViewById(R.id.iv_title_bar_left);
		titleText = (TextView) titleBar.findViewById(R.id.tv_title_bar_center);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		errorRefresh = (TextView) findViewById(R.id.tv_error_refresh);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.wv_strategy_details);
		
		backButton.setOnClickListener(this);
		errorRefresh.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		detailUrl = getIntent().getStringExtra(EXTRA_DETAIL_URL);
		title = getIntent().getStringExtra(EXTRA_TITLE);
		
		WebSettings webSettings = webView.getSettings();
		//让WebView支持JavaScript脚本
		webSettings.setJavaScriptEnabled(true);
		// Set before loadUrl so the first load already reports to this client.
		webView.setWebViewClient(new WebViewClientImpl(this));
		// A null detailUrl throws, so callers must always supply this extra.
		String url = FileUtils.formatUrl(detailUrl, AppInfo.getDeviceId(), AppInfo.getChannelId());
		webView.loadUrl(url);
		
		WebViewChromeClient wc = new WebViewChromeClient(this);
		webView.setWebChromeClient(wc);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_title_bar_left:
			if (webView.canGoBack()) {
				webView.goBack();	//返回上一页面
			} else {
				finish();
			}
			
			break;
		case R.id.tv_error_refresh:
			// Reloads the current page rather than detailUrl, so after following links the retry
			// repeats the page last shown.
			webView.reload();
			
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_webview_details);
		ActivityStack.getInstance().addActivity(this);
		initViews();
		initData();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Acts only on ACTION_DOWN, and the return value consumes every back-key event, so the
	        // system never closes the screen on its own; other keys pass to super.onKeyDown.
	        if ((keyCode == KeyEvent.KEYCODE_BACK)&&event.getAction() == KeyEvent.ACTION_DOWN) { //表示按返回键 时的操作
	                if (webView.canGoBack()) {
	                	webView.goBack();	//返回上一页面
					} else {
						finish();
					}
	        }
	        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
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
