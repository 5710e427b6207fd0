package com.briratec.yumeprince.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one article row's child views of InformationAdapter for reuse through the view tag.
 */
class InformationViewHolder {
	ImageView newImage;
	TextView dateView;
	TextView contentView;
	View lineView;
	LinearLayout layout;
	/**
	 * The adapter whose article row this holder caches.
	 */
	final InformationAdapter owner;

	InformationViewHolder(InformationAdapter adapter) {
		this.owner = adapter;
	}
}
