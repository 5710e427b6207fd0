package com.briratec.yumeprince.view;

/**
 * Advances a CycleViewPager by one page; the pager posts it again after each page.
 */
class AutoPlayTask implements Runnable {
	final CycleViewPager pager;

	AutoPlayTask(CycleViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void run() {
		// showNextPage reposts this task through restartAutoPlay, keeping the cycle going.
		pager.showNextPage();
	}
}
