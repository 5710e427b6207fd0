/*
 * Checks the five web screens together. SCREENS and KEYS are parallel arrays: index i pairs a
 * screen with the extra key it reads its URL from, and open(i, title) builds that screen with the
 * URL template. setUp fixes the device id and finishes every activity in ActivityStack, so only
 * actionDetailsBackFinishesWhenMainActivityIsOpen has a MainActivity present. The tests cover
 * filling the URL, back through history, the error layout and the page title.
 */
package com.briratec.yumeprince.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	private static final Class<?>[] SCREENS = {ActionDetailsActivity.class, IllustratedDetailsActivity.class,
			InformationDetailsActivity.class, StrategyDetailsActivity.class, WebViewActivity.class};
	private static final String[] KEYS = {ActionDetailsActivity.DETAIL_URL_KEY, IllustratedDetailsActivity.DETAIL_URL_KEY,
			InformationDetailsActivity.DETAIL_URL, StrategyDetailsActivity.EXTRA_DETAIL_URL, WebViewActivity.EXTRA_DETAIL_URL};
	/**
	 * The two %s slots are filled by the screens; the escaped path segment must come through
	 * unchanged.
	 */
	private static final String URL = "http://pages.example/%E6%94%BB?d=%s&x=%s";

	@Before
	public void setUp() {
		// This id becomes the d= value of every loaded URL.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "dev42");
		ActivityStack.getInstance().finishAll();
	}

	@Test
	public void urlIsFilledFromAppInfo() {
		for (int i = 0; i < SCREENS.length; i++) {
			// InformationDetailsActivity fills the second slot with "1.0"; the other screens fill
			// it with "official".
			String second = SCREENS[i] == InformationDetailsActivity.class ? "1.0" : "official";
			assertEquals(SCREENS[i].getSimpleName(), "http://pages.example/%E6%94%BB?d=dev42&x=" + second,
					shadowOf(webView(open(i, null))).getLastLoadedUrl());
		}
	}

	@Test
	public void backGoesThroughHistoryThenFinishes() {
		for (int i = 0; i < SCREENS.length; i++) {
			Activity activity = open(i, null);
			ShadowWebView web = shadowOf(webView(activity));
			// While the page can go back, both the title-bar button and the BACK key go back in
			// history: 2 invocations, and the screen stays open.
			web.setCanGoBack(true);
			// a volume key is left to the system
			assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			activity.findViewById(R.id.iv_title_bar_left).performClick();
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(SCREENS[i].getSimpleName(), 2, web.getGoBackInvocations());
			assertFalse(activity.isFinishing());
			web.setCanGoBack(false);
			activity.findViewById(R.id.iv_title_bar_left).performClick();
			// A fresh screen tests the BACK key path, since the first one has already taken its
			// back press.
			Activity byKey = open(i, null);
			byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			if (SCREENS[i] == ActionDetailsActivity.class) {
				// no MainActivity open: both backs open it instead of leaving
				assertFalse(activity.isFinishing() || byKey.isFinishing());
				assertEquals(MainActivity.class.getName(),
						shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
				assertEquals(MainActivity.class.getName(),
						shadowOf(byKey).getNextStartedActivity().getComponent().getClassName());
			} else {
				assertTrue(SCREENS[i].getSimpleName(), activity.isFinishing() && byKey.isFinishing());
			}
		}
	}

	@Test
	public void actionDetailsBackFinishesWhenMainActivityIsOpen() throws Exception {
		TestSupport.server();
		// Creating MainActivity first is what makes ActionDetailsActivity finish on back instead
		// of starting MainActivity.
		Robolectric.buildActivity(MainActivity.class).create().get();
		Activity activity = open(0, null);
		activity.findViewById(R.id.iv_title_bar_left).performClick();
		assertTrue(activity.isFinishing());
		Activity byKey = open(0, null);
		byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(byKey.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void errorLayoutShowsOnErrorAndHidesAfterAGoodLoad() {
		for (int i = 0; i < SCREENS.length; i++) {
			Activity activity = open(i, null);
			WebView web = webView(activity);
			WebViewClient client = shadowOf(web).getWebViewClient();
			View error = activity.findViewById(R.id.rl_error);
			assertEquals(View.GONE, error.getVisibility());
			// Started, then error, then finished leaves the error layout shown. Refresh reloads
			// once, and a clean started-then-finished hides the layout again.
			client.onPageStarted(web, "u", null);
			client.onReceivedError(web, -2, "down", "u");
			client.onPageFinished(web, "u");
			assertEquals(SCREENS[i].getSimpleName(), View.VISIBLE, error.getVisibility());
			activity.findViewById(R.id.tv_error_refresh).performClick();
			assertEquals(1, shadowOf(web).getReloadInvocations());
			client.onPageStarted(web, "u", null);
			client.onPageFinished(web, "u");
			assertEquals(SCREENS[i].getSimpleName(), View.GONE, error.getVisibility());
		}
	}

	@Test
	public void chromeClientShowsThePageTitle() {
		for (int i = 0; i < SCREENS.length; i++) {
			Activity activity = open(i, null);
			WebView web = webView(activity);
			// Without a title extra, the page's received title becomes the title-bar text.
			shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Page " + i);
			assertEquals("Page " + i, title(activity));
		}
		// Index 4 is WebViewActivity. A title passed as an extra stays even when the page later
		// reports its own.
		Activity titled = open(4, "官网");
		assertEquals("官网", title(titled));
		WebView web = webView(titled);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Page");
		assertEquals("官网", title(titled));
	}

	@SuppressWarnings("unchecked")
	private static Activity open(int i, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCREENS[i]).putExtra(KEYS[i], URL);
		if (title != null) {
			intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
		}
		return Robolectric.buildActivity((Class<Activity>) SCREENS[i], intent).create().start().resume().get();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_title_bar_center)).getText().toString();
	}

	private static WebView webView(Activity activity) {
		return find(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first search returning the first WebView in the tree, or null if there is none.
	 */
	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
