/*
 * Caches the child views of one hot strategy row, plus a reference to the adapter that created it.
 */
package com.briratec.yumeprince.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HotStrategyViewHolder {
	ImageView newImage;
	TextView dateView;
	TextView timeView;
	TextView contentView;
	View lineView;
	LinearLayout layout;
	final HotStrategyAdapter owner;

	public HotStrategyViewHolder(HotStrategyAdapter adapter) {
		this.owner = adapter;
	}
}
