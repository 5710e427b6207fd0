/*
 * CycleViewPager gets the selected page and the scroll state, which it uses to jump off copy pages
 * and to restart auto play; scroll offsets are dropped.
 */
package com.briratec.yumeprince.view;

import android.support.v4.view.ViewPager;

/**
 * Passes page changes of the banner pager to its CycleViewPager.
 */
class BannerPageListener implements ViewPager.OnPageChangeListener {
	final CycleViewPager pager;

	BannerPageListener(CycleViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		pager.onPageSelected(position);
	}

	/**
	 * The state is stored so a selection made mid-drag does not jump early.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		pager.onPageScrollStateChanged(state);
	}
}
