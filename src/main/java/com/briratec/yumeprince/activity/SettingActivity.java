/*
 * Builds the settings screen: a push-notification switch, an app version check, links to the
 * official site, Weibo page and about screen, a copyable WeChat account, a server-fetched list
 * shown by momoAdapter, and a list of downloaded games. onCreate reads the "flag" and "flags"
 * extras, then runs initAdapters, initViews and initData in that order, because the views need the
 * adapters and the data steps fill the lists those adapters wrap. The activity registers with
 * DownloadBroadcaster in initAdapters and unregisters in onDestroy; between the two, onEvent
 * refreshes both adapters. One SettingHandler is shared by the game adapter and the update
 * checker.
 */
package com.briratec.yumeprince.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.BaseActivity;
import com.briratec.yumeprince.R;
import com.briratec.yumeprince.adapter.GameDownloadAdapter;
import com.briratec.yumeprince.adapter.MomoAdapter;
import com.briratec.yumeprince.download.DownloadBroadcaster;
import com.briratec.yumeprince.download.DownloadData;
import com.briratec.yumeprince.download.DownloadEventListener;
import com.briratec.yumeprince.download.DownloadService;
import com.briratec.yumeprince.model.ApkFileHelper;
import com.briratec.yumeprince.model.GameModel;
import com.briratec.yumeprince.model.MomoModel;
import com.briratec.yumeprince.util.ApiClient;
import com.briratec.yumeprince.util.ApkInstaller;
import com.briratec.yumeprince.util.AppInfo;
import com.briratec.yumeprince.util.AppUpdater;
import com.briratec.yumeprince.view.SlideSwitch;
import com.briratec.yumeprince.view.SwitchListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") 
public class SettingActivity extends BaseActivity implements View.OnClickListener, DownloadEventListener, SwitchListener {

	private View titleBar;
	private ImageView backButton;	//左侧按钮
	private TextView titleText;	//标题文字
	private TextView versionText;	//版本文字	
	private TextView pushText;
	private SlideSwitch pushSwitch;
	
	private LinearLayout appVersionLayout;	//版本更新菜单
	private LinearLayout homeLayout;	//官网
	private LinearLayout weixinLayout;	//微信号
	private LinearLayout weiboLayout;	//微博
	private LinearLayout aboutLayout;	//关于
	
	private ListView settingList;	//设置菜单 
	View dividerView;
	ListView gameListView;	//下载列表

	MomoAdapter momoAdapter;
	MomoModel selectedMomo;
	ArrayList<MomoModel> momoList;

	private List<GameModel> downloadList;	//下载游戏数据
	private List<GameModel> selectedDownloads;
	private GameDownloadAdapter gameAdapter;	//下载游戏 
	private boolean showFlag;
	private boolean updateFlag;

	/**
	 * Stays null until setListener is called; initData calls it when the "flags" extra is true.
	 */
	SettingCallback listener = null;
	
	/**
	 * Runs before initViews, which attaches gameAdapter and momoAdapter to their list views;
	 * showFlag must already be read from the intent because it is passed to the game adapter here.
	 */
	private void initAdapters() {
		DownloadBroadcaster.getInstance().addListener(this);	
		downloadList = new ArrayList<>();	//下载游戏数据
		selectedDownloads = new ArrayList<>();
		momoList = new ArrayList<>();
		momoAdapter = new MomoAdapter(this, momoList);
		gameAdapter = new GameDownloadAdapter(this, downloadList, handler,showFlag);
	}

	private void loadMomoData(){
		ApiClient.getMomoList(new MomoDataCallback(this));
	}
	
	/**
	 * Field initializers run when the activity object is built, before onCreate, so handler is
	 * already set when initAdapters passes it to GameDownloadAdapter.
	 */
	private Handler handler = new SettingHandler(this);
	
	@SuppressLint("SetTextI18n")
	private void refreshPushStatus() {
		// The switch and its label follow the saved push flag, so the screen opens in the state
		// last chosen in onSwitchChanged.
		if (AppInfo.getPushFlag()) {
			pushSwitch.setStatus(true);
			pushText.setText("接收活动推送提醒");			
		} else {
			pushSwitch.setStatus(false);
			pushText.setText("关闭活动提醒推送");
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void initViews() {
		titleBar = findViewById(R.id.view_setting_title);
		backButton = (ImageView) titleBar.findViewById(R.id.iv_title_bar_left);
		titleText = (TextView) findViewById(R.id.tv_title_bar_center);
		titleText.setText(getString(R.string.setting));
		
		versionText = (TextView) findViewById(R.id.tv_setting_app_version);	//app版本
		appVersionLayout = (LinearLayout) findViewById(R.id.ll_setting_app_version);
		homeLayout = (LinearLayout) findViewById(R.id.ll_setting_home_itmo);
		weixinLayout = (LinearLayout) findViewById(R.id.ll_setting_weixin_itmo);
		weiboLayout = (LinearLayout) findViewById(R.id.ll_setting_weibo_itmo);
		aboutLayout = (LinearLayout) findViewById(R.id.ll_setting_about_itmo);		
		settingList = (ListView) findViewById(R.id.xlv_setting_list);
		dividerView = findViewById(R.id.listView_divider);
		gameListView = (ListView) findViewById(R.id.down_game_list);
		pushText = (TextView) findViewById(R.id.tv_setting_activity_push);	
		pushSwitch = (SlideSwitch) findViewById(R.id.slideSwitch1);
		pushSwitch.setSwitchText("", "");	//滑动开关文字
		pushSwitch.setOnSwitchChangedListener(this);		
		backButton.setOnClickListener(this);
		appVersionLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		
		// A failure to read the package info is only printed, leaving the version text as laid
		// out, so the rest of initViews still runs.
		try {
			versionText.setText("当前版本 " + ApkInstaller.getPackageInfo(this).versionName);	//显示当前版本
		} catch (Exception e) {		
			e.printStackTrace();
		}
		
		gameListView.setAdapter(gameAdapter);
		settingList.setAdapter(momoAdapter);
		
		refreshPushStatus();
	}
	
		
	@Override
	public void onEvent(int action, Object... objects) {
		// Only action 100 whose first argument equals "action_update_all_data" is handled; an
		// empty argument array is skipped by the length check before objects[0] is read. Each
		// adapter is notified only when its list has entries.
		if (action == 100 && objects.length > 0 && objects[0].equals("action_update_all_data")){
			if (momoList != null && momoList.size() > 0) {
				momoAdapter.notifyDataSetChanged();
			}
			if (downloadList != null && downloadList.size() > 0) {
				gameAdapter.notifyDataSetChanged();
			}
		}	
	}
	
	public void setListener(SettingCallback listener) {
		this.listener = listener;
	}
	
	//滑动开关状态监听
	@Override
	public void onSwitchChanged(SlideSwitch slideSwitch, int status) {		
		// Status 0 stops push work and saves false; status 1 starts it with the "api_key"
		// meta-data value and saves true. Each branch sets the label and switch to match, and any
		// other status only reaches the log line.
		switch (status) {
		case 0:
			PushManager.stopWork(this);
			AppInfo.setPushFlag(false);
			pushText.setText("关闭活动提醒推送");
			pushSwitch.setStatus(false);
			break;
		case 1:			
			PushManager.startWork(this, 0, AppInfo.getMetaData(this, "api_key"));
			AppInfo.setPushFlag(true);
			pushText.setText("接收活动推送提醒");
			pushSwitch.setStatus(true);			

			break;
		}
		Log.d("onSwitchChanged", " status=" + status);
	}

	@Override
	protected void initData() {
		loadMomoData();
		// Only download records with route 1 are turned into game entries.
		List<DownloadData> list = DownloadService.getDownloadStore().queryByRoute(1);
		
		if (list != null && list.size() > 0) {
			
			dividerView.setVisibility(View.VISIBLE);
			for (DownloadData downloadData : list) {
				
				GameModel gameData = new GameModel();
				gameData.setId(downloadData.getDownloadId());
				gameData.setName(downloadData.getDownloadName());
				gameData.setIcon(downloadData.getDownloadImagePath());
				gameData.setPackages(downloadData.getDownloadPackage());
				gameData.setSize(downloadData.getDownloadSize());	
				gameData.setUrl(downloadData.getDownloadPath());
				gameData.setVersionName(downloadData.getDownloadVersionName());
				gameData.setDownloadRoute(1);
				// contains relies on GameModel.equals. Inserting at index 0 reverses the query
				// order: records A, B, C become C, B, A, so the last one returned shows first.
				if (!selectedDownloads.contains(gameData)){
					selectedDownloads.add(0, gameData);	//下载最新记录 index=0
				}
			}
			// The batch is put ahead of the existing entries only when at least one of them is not
			// yet in downloadList; if all are already present, nothing is added.
			if (!downloadList.containsAll(selectedDownloads)) {
				downloadList.addAll(0, selectedDownloads);
			}		
			
		}
		
		// Requires listener to be non-null whenever the "flags" extra is true.
		if (updateFlag) {
			listener.setDownloadPending(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_setting_app_version:
			// The progress text is shown first; the updater is given the shared handler and told
			// to show toasts for its result.
			showProgress("版本检测中...");
			AppUpdater appUpdater = new AppUpdater(this, new ApkFileHelper(this), handler);
			appUpdater.setShowToast(true);
			appUpdater.checkForUpdate();
			
			break;
		case R.id.ll_setting_home_itmo:	//官网
			Intent homeIntent = new Intent(this, WebViewActivity.class);
			homeIntent.putExtra(WebViewActivity.EXTRA_DETAIL_URL, "http://m.gamehome.example/");
			homeIntent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.home));
			startActivity(homeIntent);
			
			break;
		case R.id.ll_setting_weixin_itmo:	//微信号
			ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);   
		    // Copies the fixed account text with a null label, then confirms with a short toast.
		    ClipData clip = ClipData.newPlainText(null, "demo_account"); //将内容放入粘贴管理器。   
		    cmb.setPrimaryClip(clip);
		    Toast.makeText(SettingActivity.this, "已复制", Toast.LENGTH_SHORT).show();
			
			break;
		case R.id.ll_setting_weibo_itmo:	//微博
			Intent weiboIntent = new Intent(this, WebViewActivity.class);
			weiboIntent.putExtra(WebViewActivity.EXTRA_DETAIL_URL, "http://weibo.com/u/0000000000");
			weiboIntent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.weibo));
			startActivity(weiboIntent);		
			
			break;
		case R.id.ll_setting_about_itmo:	//关于
			startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
			
			break;
		case R.id.iv_title_bar_left:
			finish();
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting);
		ActivityStack.getInstance().addActivity(this);
		// A missing "flag" extra keeps showFlag at its field default, false.
		showFlag = getIntent().getBooleanExtra("flag", showFlag);
		updateFlag = getIntent().getBooleanExtra("flags", false);
		initAdapters();
		initViews();
		initData();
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
	
	@Override
	public void onDestroy() {
		// Pairs with addListener in initAdapters, so the broadcaster singleton stops delivering
		// events to this activity once it is destroyed; it runs before super.onDestroy.
		DownloadBroadcaster.getInstance().removeListener(this);
		super.onDestroy();
	}	
}
