package com.briratec.yumeprince.view;

import android.view.View;

/**
 * Receives a tap on a banner of CycleViewPager: the banner's item, its index in the item list and
 * the tapped image view.
 */
public interface BannerListener<T> {

	/**
	 * position is the item index, not the pager's page index.
	 */
	void onImageClick(T info, int position, View imageView);
}
