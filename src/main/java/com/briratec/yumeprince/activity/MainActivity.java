/*
 * Hosts the home screen: a search bar, a rotating banner pager, ten menu entries that each start
 * another activity, and push-notification setup. onCreate inflates the layout into rootView first,
 * because initViews looks every view up through it. initData then starts an update check, binds
 * the search listeners and requests banners, and setupPush runs last. The banner request's
 * callback holds this activity, and setupBanner turns the package-private banners list into pager
 * pages. Pressing back asks for confirmation instead of leaving at once.
 */
package com.briratec.yumeprince.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.BaseFragmentActivity;
import com.briratec.yumeprince.R;
import com.briratec.yumeprince.model.ApkFileHelper;
import com.briratec.yumeprince.model.BannerModel;
import com.briratec.yumeprince.util.ApiClient;
import com.briratec.yumeprince.util.AppInfo;
import com.briratec.yumeprince.util.AppUpdater;
import com.briratec.yumeprince.util.ApkInstaller;
import com.briratec.yumeprince.util.ImageLoader;
import com.briratec.yumeprince.view.BannerListener;
import com.briratec.yumeprince.view.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	// 検索ボックス類
	EditText searchEdit;
	ImageView clearIcon;
	private Button searchButton;
	private Button searchLeftButton;
	// 検索ボックス類終わり

	// 頁メニュー類
	private LinearLayout entryOne;
	private LinearLayout entryTwo;
	private LinearLayout entryThree;
	private LinearLayout entryFour;
	private LinearLayout entryFive;
	private LinearLayout entrySix;
	private LinearLayout entrySeven;
	private LinearLayout entryEight;
	private LinearLayout entryNine;
	private LinearLayout entryTen;
	// 頁メニュー類終わり

	// バナー類
	List<BannerModel> banners;
	private List<ImageView> bannerViews = new ArrayList<ImageView>();
	CycleViewPager cycleViewPager;
	// バナー類終わり

	private View rootView;

	// ソフトキーボードを隠す
	public static void hideKeyboard(View v) {
		Context context = v.getContext();
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is tried only while the input method reports itself active. The token comes from
		// the view's application window, and flags 0 request no special hiding behaviour.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),
					0);
		}
	}

	// ソフトキーボードを表示
	public static void showKeyboard(View v) {
		Context context = v.getContext();
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Unlike hideKeyboard, this does not check isActive first. SHOW_FORCED keeps the keyboard
		// up until something explicitly hides it, such as hideKeyboard.
		inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	// バナーリスナー
	private BannerListener<BannerModel> bannerListener = new BannerOpenListener(
			this);

	/**
	 * Precondition: banners is non-null and holds at least one entry, because both ends are read
	 * from it. With an empty list, banners.get(banners.size() - 1) becomes get(-1) and throws.
	 */
	final void setupBanner() {

		// Cleared first, so a later banner load rebuilds the pages instead of adding to the
		// previous ones.
		bannerViews.clear();

		// For banners A, B and C the views become C, A, B, C, A. A copy of the last banner goes in
		// front and a copy of the first goes at the end, so size()+2 views frame the real ones for
		// the infinite loop set below.
		bannerViews.add(ImageLoader.createImageView(this, banners.get(
				banners.size() - 1).getIcon_url()));

		for (int i = 0; i < banners.size(); i++) {
			ImageView view = ImageLoader.createImageView(this,
					banners.get(i).getIcon_url());
			bannerViews.add(view);
		}
		bannerViews.add(ImageLoader.createImageView(this, banners.get(0)
				.getIcon_url()));
		// The interval of 4000 ms gives each page four seconds before auto-play moves on.
		cycleViewPager.setAutoPlay(true);
		cycleViewPager.setData(bannerViews, banners, bannerListener);
		cycleViewPager.setInfiniteLoop(true);
		cycleViewPager.setIntervalMillis(4000);
	}

	private void loadBanners() {
		// Nothing is returned; the BannerRefreshCallback built around this activity receives the
		// result.
		ApiClient.getBanners(new BannerRefreshCallback(this));
	}

	// 绑定搜索栏的监听
	private void bindListeners() {
		// Must run after initViews, which looks up searchEdit, clearIcon and both search buttons;
		// called any earlier, these fields are still null.
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnKeyListener(new SearchKeyListener(this));
		clearIcon.setOnClickListener(new SearchClearListener(this));
		searchButton.setOnClickListener(new SearchButtonListener(this));
		// A view holds one click listener, so this replaces the one initViews set on
		// searchLeftButton. Clicks on it reach SearchLeftClickListener, not onClick.
		searchLeftButton.setOnClickListener(new SearchLeftClickListener(this));
	}

	// 初始化百度推送
	private void setupPush() {
		// 百度推送サポート
		if (!AppInfo.isPushBlocked() && !AppInfo.isOverseas()) {
			// 開启百度推送
			PushManager.startWork(this, 0,
					AppInfo.getMetaData(this, "api_key"));

			// 给推送用户追加标签
			PushManager.setTags(
					this,
					ApkInstaller.toPushTag(AppInfo.getMetaData(this,
							"BaiduMobAd_CHANNEL")));

			// 自訂义推送内容
			CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
					this, getResources().getIdentifier("notification_push",
							"layout", getPackageName()), getResources()
							.getIdentifier("iv_notification_icon", "id",
									getPackageName()), getResources()
							.getIdentifier("tv_notification_title", "id",
									getPackageName()), getResources()
							.getIdentifier("tv_notification_content", "id",
									getPackageName()));

			// Notification的样式定义
			cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
			// Sound and vibration use the system defaults, and FLAG_AUTO_CANCEL set just above
			// removes the notification once it is tapped.
			cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE);
			// The status bar uses the application's own icon resource.
			cBuilder.setStatusbarIcon(getApplicationInfo().icon);
			// getIdentifier resolves resources by name at run time and returns 0 when none
			// matches, for this drawable as for the layout and view ids given to the builder
			// above.
			cBuilder.setLayoutDrawable(getResources().getIdentifier(
					"ic_djlw_logo_push", "drawable", getPackageName()));
			// Registered under builder id 1. Like everything in this block, this happens only when
			// neither isPushBlocked nor isOverseas holds.
			PushManager.setNotificationBuilder(this, 1, cBuilder);
		}
	}

	/**
	 * Every lookup goes through rootView, so onCreate must inflate it before calling this. The
	 * banner pager is a fragment, so it comes from the fragment manager rather than from the view
	 * tree.
	 */
	@Override
	protected void initViews() {

		searchEdit = (EditText) rootView.findViewById(R.id.edit_title_search);
		clearIcon = (ImageView) rootView.findViewById(R.id.iv_title_clean);
		searchButton = (Button) rootView
				.findViewById(R.id.btn_title_search_right);
		searchLeftButton = (Button) rootView
				.findViewById(R.id.btn_title_search_left);

		entryOne = (LinearLayout) rootView.findViewById(R.id.ll_main_one);
		entryTwo = (LinearLayout) rootView.findViewById(R.id.ll_main_two);
		entryThree = (LinearLayout) rootView.findViewById(R.id.ll_main_third);
		entryFour = (LinearLayout) rootView.findViewById(R.id.ll_main_four);
		entryFive = (LinearLayout) rootView.findViewById(R.id.ll_main_five);
		entrySix = (LinearLayout) rootView.findViewById(R.id.ll_main_six);
		entrySeven = (LinearLayout) rootView.findViewById(R.id.ll_main_seven);
		entryEight = (LinearLayout) rootView.findViewById(R.id.ll_main_eight);
		entryNine = (LinearLayout) rootView.findViewById(R.id.ll_main_nine);
		entryTen = (LinearLayout) rootView.findViewById(R.id.ll_main_ten);

		// All ten entries route to onClick, which tells them apart by view id.
		entryOne.setOnClickListener(this);
		entryTwo.setOnClickListener(this);
		entryThree.setOnClickListener(this);
		entryFour.setOnClickListener(this);
		entryFive.setOnClickListener(this);
		entrySix.setOnClickListener(this);
		entrySeven.setOnClickListener(this);
		entryEight.setOnClickListener(this);
		entryNine.setOnClickListener(this);
		entryTen.setOnClickListener(this);
		searchLeftButton.setOnClickListener(this);
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
	}

	@Override
	protected void initData() {
		// The updater and its ApkFileHelper are built for this one call and not kept in a field.
		new AppUpdater(this, new ApkFileHelper(this)).checkForUpdate();
		bindListeners();
		loadBanners();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key alone never finishes this activity. The positive
		// button hands off to ExitDialogListener, and the negative button, with a null listener,
		// only dismisses the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.exit_tips));
		dialog.setMessage(getString(R.string.exit_the_app));
		dialog.setNegativeButton(getString(R.string.exit_no), null);
		dialog.setPositiveButton(getString(R.string.exit_yes),
				new ExitDialogListener(this));
		dialog.create().show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 头条页面
		case R.id.ll_main_one:
			intent = new Intent(this, InformationActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_main_two:
			intent = new Intent(this, ScTimeActivity.class);
			startActivity(intent);
			break;
		// 事件页面
		case R.id.ll_main_third:
			intent = new Intent(this, EventActivity.class);
			startActivity(intent);
			break;
		// 攻略查询页面
		case R.id.ll_main_four:
			intent = new Intent(this, WebViewActivity.class);
			// The URL is ApiClient.BASE_URL with a fixed suffix appended, and the title reuses
			// this entry's label. This is the only entry that also reports a StatService event,
			// with a count of 1.
			intent.putExtra(WebViewActivity.EXTRA_DETAIL_URL, ApiClient.BASE_URL
					+ "15359");
			intent.putExtra(WebViewActivity.EXTRA_TITLE,
					getString(R.string.str_main_four));
			startActivity(intent);
			StatService.onEvent(this, "strategy_id",
					getString(R.string.str_main_four), 1);
			break;
		case R.id.ll_main_five:
			intent = new Intent(this, LoveUpActivity.class);
			startActivity(intent);
			break;
		// 新手页面
		case R.id.ll_main_six:
			intent = new Intent(this, NewbieActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_main_seven:
			intent = new Intent(this, PersonActivity.class);
			startActivity(intent);
			break;
		// 百科页面
		case R.id.ll_main_eight:
			intent = new Intent(this, WikiActivity.class);
			startActivity(intent);
			break;
		// 评分页面
		case R.id.ll_main_nine:
			intent = new Intent(this, ScoreActivity.class);
			startActivity(intent);
			break;
		// 开荒页面
		case R.id.ll_main_ten:
			intent = new Intent(this, RaidersActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window to keep the focused field, such as the search box, in view
		// instead of resizing the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Inflated by hand with no parent and kept in rootView, so initViews can look views up
		// through it.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_main,
				null, false);
		setContentView(rootView);
		ActivityStack.getInstance().addActivity(this);
		initViews();
		initData();
		// Push setup comes after the views, listeners and first requests are in place.
		setupPush();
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
