/*
 * Robolectric tests of MainActivity against the content server replacement that TestSupport
 * starts. They check that banners load into the padded carousel, that a tap opens the banner's
 * detail page, that auto play advances, that entry four opens a titled web page, and that back
 * asks before closing every screen.
 */
package com.briratec.yumeprince.activity;

import static com.briratec.yumeprince.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.TestSupport;
import com.briratec.yumeprince.util.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// The server's root must be in the system property before the activity is created and
		// sends its requests.
		TestSupport.server();
		activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		// Runs any DownloadService start that the activity asked for during setup.
		TestSupport.runStartedServices();
	}

	@Test
	public void bannersLoadAndATapOpensTheirPage() throws Exception {
		// The banners come from a background request; waitFor idles the main looper so its result
		// callback can run.
		waitFor(() -> activity.banners != null);
		assertEquals(3, activity.banners.size());
		ViewPager pager = findPager(activity.cycleViewPager.getView());
		// three banners padded with a copy at each end
		assertEquals(5, pager.getAdapter().getCount());
		// Page 1 is the first real banner because the infinite loop is on.
		assertEquals(1, pager.getCurrentItem());
		View current = pager.getChildAt(0);
		// A child's index need not equal its page index, so the shown page is found by matching
		// its left edge to the pager's scroll offset.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				current = pager.getChildAt(i);
			}
		}
		current.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActionDetailsActivity.class.getName(), next.getComponent().getClassName());
		// Through itemIndex, page 1 maps to item 0, so the first banner's url is expected.
		assertEquals(activity.banners.get(0).getUrl(), next.getStringExtra(ActionDetailsActivity.DETAIL_URL_KEY));

		// Each 4-second idle is expected to advance exactly one page, 1 to 2 and then 2 to 3, so
		// the carousel does not reach a copy page here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(2, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void entryFourOpensTheStrategyQueryPage() {
		activity.findViewById(R.id.ll_main_four).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ApiClient.BASE_URL + "15359", next.getStringExtra(WebViewActivity.EXTRA_DETAIL_URL));
		String title = activity.getString(R.string.str_main_four);
		assertEquals(title, next.getStringExtra(WebViewActivity.EXTRA_TITLE));
		// Opening the page with that intent checks that the title reaches the title bar's center
		// text.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.tv_title_bar_center)).getText().toString());
	}

	@Test
	public void backAsksAndYesClosesEveryScreen() {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_tips), shadowOf(dialog).getTitle().toString());
		// Negative only dismisses the dialog; the activity keeps running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		// A second screen opened before confirming shows that yes finishes every open activity,
		// not only the main one.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(setting.isFinishing());
	}

	/**
	 * Depth-first search of the fragment's view tree; returns null when no ViewPager is found.
	 */
	private static ViewPager findPager(View view) {
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
