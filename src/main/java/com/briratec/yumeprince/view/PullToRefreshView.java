/*
 * Watches touch events before the children get them. On each move while the grid's last row is
 * fully shown, it records where the pull began, and it fires the listener once the finger has
 * risen more than the threshold above that point. The refreshed flag blocks repeats until the next
 * down, and events are always passed on, so the grid still scrolls.
 */
package com.briratec.yumeprince.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * Vertical layout holding a grid; pulling the grid up past its bottom calls the footer refresh
 * listener, once per gesture.
 */
public class PullToRefreshView extends LinearLayout {
	private final int pullThreshold;

	private OnFooterRefreshListener footerRefreshListener;
	/** Where the pull past the bottom began in this gesture, or -1. */
	private float pullStartY = -1;
	private boolean refreshed = false;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60dp in pixels, e.g. 120 px at density 2.
		pullThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerRefreshListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture clears both the start point and the once-per-gesture flag.
			pullStartY = -1;
			refreshed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshed) {
				break;
			}
			// Leaving the bottom drops the start point, so distance counts only from where the
			// bottom was reached.
			if (!isContentAtBottom()) {
				pullStartY = -1;
			} else if (pullStartY == -1) {
				pullStartY = ev.getY();
			} else if (pullStartY - ev.getY() > pullThreshold) {
				refreshed = true;
				if (footerRefreshListener != null) {
					footerRefreshListener.onFooterRefresh(this);
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isContentAtBottom() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child;
				int count = list.getCount();
				// An empty grid counts as at the bottom, so pulling it still refreshes.
				if (count == 0) {
					return true;
				}
				if (list.getLastVisiblePosition() < count - 1) {
					return false;
				}
				View last = list.getChildAt(list.getChildCount() - 1);
				// Only the first AdapterView child is checked; its last row must end above the
				// bottom padding.
				return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
			}
		}
		return true;
	}
}
