package com.briratec.yumeprince.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer. Pulling the list down past its
 * top by more than the header threshold and releasing calls onRefresh; tapping the footer or
 * scrolling to it calls onLoadMore. stopRefresh and stopLoadMore end those states.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** The header grows by the pull distance divided by this. */
	private static final float PULL_RATIO = 1.8f;

	private final TextView headerView;
	private final XListViewFooter footerView;
	private final int refreshThreshold;

	private XListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing = false;
	private boolean footerAdded = false;
	private int headerHeight = 0;
	private float lastY = -1;
	private int scrollState = SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels; e.g. density 3.0 gives 180 px.
		refreshThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("下拉刷新");
		// ListView measures a row whose height is 0 as wrap_content, so the header's height is set
		// on the text inside a wrapping row.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so the header is never a clickable row.
		addHeaderView(headerRow, null, false);
		setHeaderDividersEnabled(false);

		footerView = new XListViewFooter(context);
		footerView.setOnClickListener(new FooterClickListener(this));
		setFooterDividersEnabled(false);

		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, here, so it stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			// Added before super.setAdapter, since older Android versions accept footers only
			// before the adapter is set.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			// Disabling mid-refresh drops the refreshing state and collapses the header.
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// The footer row stays; only its hint is hidden.
		footerView.setShown(enable);
		if (!enable) {
			footerView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public XListViewFooter getFooterView() {
		return footerView;
	}

	public void stopRefresh() {
		// Does nothing when no refresh is running.
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (footerView.getState() == XListViewFooter.STATE_LOADING) {
			footerView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	void startLoadMore() {
		// Stops a tap and a scroll from both calling onLoadMore for one load.
		if (!pullLoadEnable || footerView.getState() == XListViewFooter.STATE_LOADING) {
			return;
		}
		footerView.setState(XListViewFooter.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void startRefresh() {
		refreshing = true;
		// While refreshing the header is held at the threshold height.
		setHeaderHeight(refreshThreshold);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			// An upward pull never takes the header below 0.
			height = 0;
		}
		headerHeight = height;
		if (refreshing) {
			headerView.setText("正在刷新...");
		} else if (height > refreshThreshold) {
			headerView.setText("松开刷新数据");
		} else {
			headerView.setText("下拉刷新");
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		params.height = height;
		headerView.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// lastY is -1 when the down event went to a row rather than here.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// E.g. a 90 px finger move grows the header by 50 px.
				setHeaderHeight(headerHeight + (int) (deltaY / PULL_RATIO));
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the next gesture measures from its own first event.
			lastY = -1;
			if (pullRefreshEnable && !refreshing && headerHeight > 0) {
				// Strictly over the threshold; releasing at exactly it collapses the header.
				if (headerHeight > refreshThreshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		default:
			break;
		}
		// super always runs so normal scrolling goes on.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		loadMoreIfFooterShown();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only a scroll by the user loads more; layout passes also report here.
		if (scrollState != SCROLL_STATE_IDLE) {
			loadMoreIfFooterShown();
		}
	}

	private void loadMoreIfFooterShown() {
		// Data rows only; a list of just header and footer never loads more.
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		// The last position is the footer, so this means the footer is on screen.
		if (footerAdded && rows > 0 && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}
}
