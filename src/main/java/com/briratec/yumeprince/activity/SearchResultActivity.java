/*
 * Shows search results for the keyword and type passed in the launching intent. onCreate registers
 * with ActivityStack, binds views, then initData reads the extras, wires the XListView load-more
 * listener and the PullToRefreshView footer listener, and chooses a branch by searchType. Paging
 * state lives in page and pageSize: each load-more raises page and requests again.
 * SearchResultListener receives this activity so it can reach resultList, resultAdapter and the
 * layout fields. The error refresh text restarts the article search from page 1.
 */
package com.briratec.yumeprince.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.BaseActivity;
import com.briratec.yumeprince.R;
import com.briratec.yumeprince.adapter.StrategyAdapter;
import com.briratec.yumeprince.model.StrategyModel;
import com.briratec.yumeprince.util.ApiClient;
import com.briratec.yumeprince.view.OnFooterRefreshListener;
import com.briratec.yumeprince.view.PullToRefreshView;
import com.briratec.yumeprince.view.TitleBar;
import com.briratec.yumeprince.view.XListView;
import com.briratec.yumeprince.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, OnFooterRefreshListener,XListViewListener {
	
	public String keyword;
	public int searchType;

	List<StrategyModel> resultList;
	StrategyAdapter resultAdapter;
	
	LinearLayout loadingLayout;
	RelativeLayout errorLayout;
	XListView listView;
	PullToRefreshView refreshView;
	private GridView gridView;
	
	private TitleBar titleBar;
	private ImageView backButton;
	private TextView titleText;
	
	private TextView typeText;	//结果分类
	private TextView errorRefresh;
	
	/**
	 * Items asked for per request; with page counting from 1, a load-more after the first response
	 * asks for page 2 of 12-item pages.
	 */
	private int pageSize = 12;
	int page = 1;	//当前页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search);
		ActivityStack.getInstance().addActivity(this);
		initViews();
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void initViews() {
		titleBar = (TitleBar) findViewById(R.id.view_search_title);
		backButton = (ImageView) titleBar.findViewById(R.id.iv_title_bar_left);
		titleText = (TextView) titleBar.findViewById(R.id.tv_title_bar_center);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		errorRefresh = (TextView) findViewById(R.id.tv_error_refresh);
		typeText = (TextView) findViewById(R.id.tv_search_type);
		listView = (XListView) findViewById(R.id.xlv_search_list);
		refreshView = (PullToRefreshView) findViewById(R.id.prgl_search_refreshview);
		gridView = (GridView) findViewById(R.id.refreshview_search_gridview);
		
		backButton.setOnClickListener(this);
		errorRefresh.setOnClickListener(this);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer pull runs SearchRefreshTask 500 ms later on the refresh view's message queue
		// rather than at once.
		refreshView.postDelayed(new SearchRefreshTask(this), 500);
	}

	/** 初始化数据 */
	@Override
	protected void initData() {
		keyword = getIntent().getStringExtra("search");
		Log.i("http", "key=" + keyword);
		// A missing type extra gives 0, which falls to the article branch below.
		searchType = getIntent().getIntExtra("type", 0);
		Log.i("http", "type=" + searchType);
		
		
		// Created here, after initViews, so the list and adapter exist before any load method
		// runs.
		resultList = new ArrayList<StrategyModel>();
		resultAdapter = new StrategyAdapter(this, resultList);
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		refreshView.setOnFooterRefreshListener(this);
		
		// Types 1 and 2 keep the list view shown and the grid hidden, set their label and call
		// their own loader. Every other value, including the default 0, attaches resultAdapter to
		// the list and searches articles.
		if (searchType == 1) {
			listView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			typeText.setText("角色图鉴");
			loadCharacters();
		} else if (searchType == 2) {
			listView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			typeText.setText("武器图鉴");
			loadWeapons();
		} else {
			listView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			typeText.setText("文章数据");
			listView.setAdapter(resultAdapter);
			loadArticles();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			
			break;
		case R.id.tv_error_refresh:
			// Resets paging to 1 and empties the shown rows before reloading, so the retry repeats
			// the first request rather than continuing from the last page.
			page = 1;
			resultList.clear();
			resultAdapter.notifyDataSetChanged();
			loadingLayout.setVisibility(View.VISIBLE);
			loadArticles();
			break;
			
		default:
			break;
		}
	}

	
	/** 加载文章数据 */
	private void loadArticles() {
		ApiClient.searchArticles(keyword, pageSize, page, new SearchResultListener(this));
	}

	private void loadWeapons() {
	}

	private void loadCharacters() {
	}

	/** 加载更多数据 */
	@Override
	public void onLoadMore() {
		// page is raised before the request, so the first load-more after the initial page-1 load
		// asks for page 2.
		page++;
		if (searchType == 1) {
			loadCharacters();
		} else if (searchType == 2) {
			loadWeapons();
		} else {
			loadArticles();
		}
	}

	@Override
	public void onRefresh() {
	}

}
