/*
 * Shows one strategy page in a JavaScript-enabled WebView. onCreate registers with ActivityStack,
 * binds views, then initData reads the URL extra and installs StrategyWebClient. It loads the URL
 * that FileUtils.formatUrl builds from that extra plus the device and channel ids, then installs
 * StrategyChromeClient. Both the title bar's back icon and the hardware back key step back through
 * the page history first and close the screen only when there is none; the error view's refresh
 * text reloads the current page.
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

public class StrategyDetailsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra key read in initData; callers put the page address under it.
	 */
	public static String EXTRA_DETAIL_URL = "detail_url";
	
	TextView titleText;
	private String detailUrl;
		
	private TitleBar titleBar;
	private ImageView backButton;	//左侧按钮
	private WebView webView;
	
	/**
	 * Package-private, so the client classes in this package that are given this activity can
	 * reach it.
	 */
	RelativeLayout errorLayout;
	private TextView errorRefresh;
	
	@Override
	protected void initViews() {
		titleBar = (TitleBar) findViewById(R.id.view_strategy_details_title);
		backButton = (ImageView) titleBar.findViewById(R.id.iv_title_bar_left);
		titleText = (TextView) titleBar.findViewById(R.id.tv_title_bar_center);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		errorRefresh = (TextView) findViewById(R.id.tv_error_refresh);
		webView = (WebView) findViewById(R.id.wv_strategy_details);
		
		backButton.setOnClickListener(this);
		errorRefresh.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		detailUrl = getIntent().getStringExtra(EXTRA_DETAIL_URL);
		
		WebSettings webSettings = webView.getSettings();
		//让WebView支持JavaScript脚本
		webSettings.setJavaScriptEnabled(true);
		// The web client is set before loadUrl so it already receives the first page's callbacks.
		webView.setWebViewClient(new StrategyWebClient(this));
		// If the extra is missing, detailUrl is null and this throws, which stops the screen from
		// opening.
		String url = FileUtils.formatUrl(detailUrl, AppInfo.getDeviceId(), AppInfo.getChannelId());
		webView.loadUrl(url );

		StrategyChromeClient wc = new StrategyChromeClient(this);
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
			webView.reload();
			
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_strategy_details);
		ActivityStack.getInstance().addActivity(this);
		initViews();
		initData();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Navigation runs only on ACTION_DOWN. The return is true for every back-key event, so
	        // super never sees back; a key such as KEYCODE_VOLUME_UP skips the block and returns
	        // whatever super.onKeyDown gives.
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
