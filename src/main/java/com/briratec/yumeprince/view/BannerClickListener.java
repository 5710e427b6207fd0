package com.briratec.yumeprince.view;

import android.view.View;

import java.util.List;

/**
 * A tap on the banner page at position hands that page's item to the BannerListener; with the
 * infinite loop on, page 1 is item 0.
 */
class BannerClickListener<T> implements View.OnClickListener {
	final CycleViewPager pager;
	final List<T> items;
	final BannerListener<T> listener;
	final int position;

	BannerClickListener(CycleViewPager pager, List<T> items, BannerListener<T> listener, int position) {
		this.pager = pager;
		this.items = items;
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (listener == null) {
			return;
		}
		// position is the page index; with the loop on, the copy pages map to the last and first
		// item, e.g. 3 items: page 0 gives 2, page 4 gives 0.
		int index = pager.itemIndex(position, items.size());
		listener.onImageClick(items.get(index), index, view);
	}
}
