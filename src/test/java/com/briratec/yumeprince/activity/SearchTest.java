/*
 * Tests the search box on MainActivity and the SearchResultActivity it opens. open builds the
 * results screen with the keyword in the "search" extra. rows counts list rows without header and
 * footer views. footerText reads the footer's first child, which shows the loading, load-more and
 * no-result states. Failure cases point the API property at a dead port, then call
 * TestSupport.server() before refresh to get results again.
 */
package com.briratec.yumeprince.activity;

import static com.briratec.yumeprince.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.TestSupport;
import com.briratec.yumeprince.model.StrategyModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	@Test
	public void searchBoxOpensResultsOnlyWithAKeyword() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View search = main.findViewById(R.id.btn_title_search_right);
		assertEquals(View.GONE, main.clearIcon.getVisibility());
		// The keyword is padded with spaces. The clear icon appears once the field has text, and
		// the extra carries the trimmed keyword.
		main.searchEdit.setText(" 攻略 ");
		assertEquals(View.VISIBLE, main.clearIcon.getVisibility());
		search.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("攻略", next.getStringExtra("search"));

		// A key-down ENTER alone starts nothing; the search starts on the matching key-up.
		main.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertNull(shadowOf(main).getNextStartedActivity());
		main.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("攻略", shadowOf(main).getNextStartedActivity().getStringExtra("search"));

		main.clearIcon.performClick();
		assertEquals("", main.searchEdit.getText().toString());
		assertEquals(View.GONE, main.clearIcon.getVisibility());
		// Input of only spaces counts as empty: no screen starts, and a toast asks for input
		// instead.
		main.searchEdit.setText("  ");
		search.performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resultsShowTheFirstPageAndLoadMoreAsksTheNext() throws Exception {
		SearchResultActivity activity = open("攻略");
		waitFor(() -> activity.loadingLayout.getVisibility() == View.GONE);
		assertEquals(12, rows(activity));
		activity.listView.getFooterView().performClick();
		// The page number rises to 2 and the footer switches to its loading text at the tap,
		// before the response. The next page adds one row: 12 + 1 = 13.
		assertEquals(2, activity.page);
		assertEquals("正在加载...", footerText(activity));
		waitFor(() -> rows(activity) == 13);
		for (StrategyModel row : activity.resultList) {
			assertTrue(row.getTitle().contains("攻略"));
		}
		// After the load the footer goes back to its load-more text.
		assertEquals("查看更多", footerText(activity));
	}

	@Test
	public void aKeywordWithoutResultsSaysSo() throws Exception {
		SearchResultActivity activity = open("没有这种文章");
		waitFor(() -> activity.loadingLayout.getVisibility() == View.GONE);
		assertEquals(0, rows(activity));
		// With no rows, the footer itself carries the no-result message.
		assertEquals("抱歉,暂无搜索结果", footerText(activity));
	}

	@Test
	public void aFailureShowsTheErrorAndRefreshRetries() throws Exception {
		System.setProperty("yumeprince.api", "http://127.0.0.1:1/");
		SearchResultActivity activity = open("攻略");
		waitFor(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
		TestSupport.server();
		activity.findViewById(R.id.tv_error_refresh).performClick();
		// Refresh shows the loading layout at once, before the response arrives.
		assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
		waitFor(() -> activity.errorLayout.getVisibility() == View.GONE);
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		assertEquals(12, rows(activity));
	}

	private static SearchResultActivity open(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		intent.putExtra("search", keyword);
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	private static int rows(SearchResultActivity activity) {
		return activity.listView.getCount() - activity.listView.getHeaderViewsCount()
				- activity.listView.getFooterViewsCount();
	}

	private static String footerText(SearchResultActivity activity) {
		return ((TextView) activity.listView.getFooterView().getChildAt(0)).getText().toString();
	}
}
