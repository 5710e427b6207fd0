package com.briratec.yumeprince.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.BaseFragmentActivity;
import com.briratec.yumeprince.R;
import com.briratec.yumeprince.adapter.OptionAdapter;
import com.briratec.yumeprince.filter.ScreenFilterDialog;
import com.briratec.yumeprince.model.ScreenGlxModel;
import com.briratec.yumeprince.model.StrategyModel;
import com.briratec.yumeprince.util.ApiClient;
import com.briratec.yumeprince.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wiki entry list with a rarity (score) and attribute (nature) filter chosen in ScreenFilterDialog.
 */
public class WikiActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Bundle keys of the what=4 message ScreenFilterDialog sends with the chosen texts.
	 */
	public static final String KEY_SCORE = "score";
	/**
	 * Must match the key ScreenFilterDialog puts the attribute text under.
	 */
	public static final String KEY_NATURE = "nature";

	private TextView titleView;
	private LinearLayout leftButtonLayout;
	private Button rightButton;
	private TextView refreshButton;

	XListView listView;
	/** The entries, and beside them their titles, which the adapter shows. */
	List<StrategyModel> entryList;
	List<String> titleList;
	/**
	 * The adapter sees only titleList; keep it in the same order as entryList.
	 */
	OptionAdapter adapter;
	LinearLayout loadingLayout;
	RelativeLayout errorLayout;
	/** Null until the filters have loaded. */
	ScreenGlxModel filterModel;
	/** The chosen rarity and attribute; null means no filter. */
	String score;
	String nature;
	/**
	 * Built in initData; null before that, so getHandler must not be called earlier.
	 */
	private Handler handler;

	@Override
	protected void initData() {
		entryList = new ArrayList<StrategyModel>();
		titleList = new ArrayList<String>();
		adapter = new OptionAdapter(titleList, this);
		handler = new WikiHandler(this);
	}

	/** The handler that takes the filter dialog's what=4 message. */
	public Handler getHandler() {
		return handler;
	}

	void loadData() {
		// score and nature are sent as they stand; null asks for no filter.
		ApiClient.getWikiList(score, nature, new WikiListCallback(this));
		// Filters are fetched on every load until a request has stored them; after that, reloads
		// skip it.
		if (filterModel == null) {
			ApiClient.getWikiFilters(new WikiFilterCallback(this));
		}
	}

	/**
	 * Reloads the list with the texts the filter dialog sent; "不限定" (or nothing) means no filter.
	 */
	void applyFilter(String scoreText, String natureText) {
		// Example: "不限定", null or "" become null; any other text is kept as is.
		score = toFilter(scoreText);
		nature = toFilter(natureText);
		// The loading view comes back while the list is fetched again.
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		loadData();
	}

	private static String toFilter(String text) {
		return TextUtils.isEmpty(text) || "不限定".equals(text) ? null : text;
	}

	@Override
	protected void initViews() {
		// These ids must exist in fragment_information, the layout set in onCreate.
		leftButtonLayout = (LinearLayout) findViewById(R.id.ll_title_bar_left);
		titleView = (TextView) findViewById(R.id.tv_title_bar_center);
		rightButton = (Button) findViewById(R.id.btn_title_bar_right);
		listView = (XListView) findViewById(R.id.xlv_information_list);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		refreshButton = (TextView) findViewById(R.id.tv_error_refresh);

		rightButton.setText("筛选");
		rightButton.setVisibility(View.VISIBLE);

		refreshButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftButtonLayout.setOnClickListener(this);
	}

	@Override
	protected void initList() {
		// The request goes out before the list is set up; its answer needs the adapter, which
		// initData has already built.
		loadData();

		// The wiki list comes whole, so there is nothing to page.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WikiItemClickListener(this));
		titleView.setText(getString(R.string.str_main_eight));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error_refresh:
			// A retry also asks for the filters again if they never arrived.
			loadingLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			loadData();
			break;
		case R.id.ll_title_bar_left:
			this.finish();
			break;
		case R.id.btn_title_bar_right:
			// Until the filters have loaded there is nothing to choose from.
			if (filterModel != null) {
				// The current choices go in so the dialog starts from them; its answer comes back
				// through handler as what=4.
				ScreenFilterDialog.newInstance(filterModel, handler, score, nature)
						.show(getSupportFragmentManager(), "filter");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_information);
		// Registered so hasActivity can see this screen and the exit dialog can close it.
		ActivityStack.getInstance().addActivity(this);
		// Order matters: initData builds the adapter and handler, initViews finds the views,
		// initList uses both.
		initData();
		initViews();
		initList();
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
