package com.briratec.yumeprince.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel fragment. setData takes the padded views (a copy of the last banner first and a
 * copy of the first banner last) and the banners; with the infinite loop on, settling on either
 * copy jumps to the real page it copies, so the carousel wraps without a visible seam. With auto
 * play on it advances one page every intervalMillis.
 */
public class CycleViewPager extends Fragment {
	/**
	 * Main-looper handler, so auto play always runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One task instance, so removeCallbacks can always cancel the pending run.
	 */
	private final Runnable autoPlayTask = new AutoPlayTask(this);

	private ViewPager viewPager;
	private List<ImageView> views = new ArrayList<ImageView>();
	private boolean autoPlay = false;
	private boolean infiniteLoop = false;
	private int intervalMillis = 5000;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		viewPager.setOnPageChangeListener(new BannerPageListener(this));
		root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onDestroy() {
		// Cancels pending auto play so showNextPage does not run after the fragment is gone.
		handler.removeCallbacks(autoPlayTask);
		super.onDestroy();
	}

	/**
	 * views holds the pages (with the infinite loop, items.size() + 2 of them); a tap on a page
	 * hands its item to listener.
	 */
	public <T> void setData(List<ImageView> views, List<T> items, BannerListener<T> listener) {
		// A copy, so later changes to the caller's list cannot change the page count behind the
		// adapter.
		this.views = new ArrayList<ImageView>(views);
		for (int i = 0; i < this.views.size(); i++) {
			this.views.get(i).setOnClickListener(new BannerClickListener<T>(this, items, listener, i));
		}
		// viewPager exists only after onCreateView; calling setData earlier fails.
		viewPager.setAdapter(new BannerPagerAdapter(this.views));
		// More than 2 views are needed for two copies plus a real page; e.g. 3 banners give 5
		// views and start at page 1.
		viewPager.setCurrentItem(infiniteLoop && this.views.size() > 2 ? 1 : 0, false);
		restartAutoPlay();
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		restartAutoPlay();
	}

	/** Turning the loop on after setData moves to page 1, the first real banner. */
	public void setInfiniteLoop(boolean infiniteLoop) {
		this.infiniteLoop = infiniteLoop;
		if (infiniteLoop && viewPager != null && views.size() > 2) {
			viewPager.setCurrentItem(1, false);
		}
	}

	public void setIntervalMillis(int intervalMillis) {
		this.intervalMillis = intervalMillis;
		restartAutoPlay();
	}

	/** Index in the item list of the page at position. */
	int itemIndex(int position, int itemCount) {
		// Without the loop there are no copies, so page and item match.
		if (!infiniteLoop) {
			return position;
		}
		int index = position - 1;
		if (index < 0) {
			// Page 0 copies the last item and the final page copies the first.
			return itemCount - 1;
		}
		if (index >= itemCount) {
			return 0;
		}
		return index;
	}

	void restartAutoPlay() {
		handler.removeCallbacks(autoPlayTask);
		// A single page has nothing to advance to.
		if (autoPlay && views.size() > 1) {
			handler.postDelayed(autoPlayTask, intervalMillis);
		}
	}

	void showNextPage() {
		if (viewPager == null || views.size() <= 1) {
			return;
		}
		if (infiniteLoop) {
			// Leaves a copy page first; e.g. 5 views on page 4 jumps to 1 then moves to 2, where
			// setCurrentItem(5) would not move.
			jumpFromCopy();
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
		} else {
			// Wraps to the start, e.g. 3 views: page 2 goes to 0.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
		}
		// Reposts so every page gets a full interval.
		restartAutoPlay();
	}

	void onPageSelected(int position) {
		// Mid-scroll the jump waits for IDLE in onPageScrollStateChanged, so an animating swipe is
		// not cut short.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			jumpFromCopy();
		}
		// Any page change, by finger or code, restarts the interval.
		restartAutoPlay();
	}

	void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			jumpFromCopy();
		}
	}

	/** On a copy page, moves without animation to the real page it copies. */
	private void jumpFromCopy() {
		if (!infiniteLoop || views.size() <= 2) {
			return;
		}
		int current = viewPager.getCurrentItem();
		if (current == 0) {
			// The copy at page 0 stands for the last real page, size - 2; e.g. 5 views: 0 goes to
			// 3, 4 goes to 1.
			viewPager.setCurrentItem(views.size() - 2, false);
		} else if (current == views.size() - 1) {
			viewPager.setCurrentItem(1, false);
		}
	}
}
