package com.briratec.yumeprince.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Footer of XListView, built in code: one hint text. State 0 is normal, 1 ready, 2 loading.
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private final TextView hintView;
	private int state = STATE_NORMAL;

	XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		hintView = new TextView(context);
		hintView.setGravity(Gravity.CENTER);
		hintView.setPadding(padding, padding, padding, padding);
		addView(hintView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Sets the initial hint text.
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// Any value is stored; ones other than ready and loading show the normal hint.
		this.state = state;
		switch (state) {
		case STATE_READY:
			hintView.setText("松开载入更多");
			break;
		case STATE_LOADING:
			hintView.setText("正在加载...");
			break;
		default:
			hintView.setText("查看更多");
			break;
		}
	}

	int getState() {
		return state;
	}

	/** Replaces the hint text, e.g. with a no-result message; the next setState sets it again. */
	public void setHintText(String text) {
		hintView.setText(text);
	}

	/** Shows or hides the hint; a hidden footer takes no height. */
	void setShown(boolean shown) {
		// The padding is on the hint, so GONE leaves the footer with no height.
		hintView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
