/*
 * Robolectric tests for the home-screen list screens, driven from the real home entries. setUp
 * builds MainActivity against the content server. enterAfterRetry then clicks one entry and opens
 * the screen it started with the API root pointing at a dead port, so the error layout shows. It
 * then restores the server and taps refresh until rows appear. row, item and rows turn data
 * positions into adapter positions by skipping header views. The headline test follows paging,
 * pull-to-refresh and a failed retry. Two table-driven tests check each channel or whole list and
 * the detail URL its first row opens.
 */
package com.briratec.yumeprince.activity;

import static com.briratec.yumeprince.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.TestSupport;
import com.briratec.yumeprince.model.GameModel;
import com.briratec.yumeprince.model.StrategyModel;
import com.briratec.yumeprince.util.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		main = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		// Runs the services MainActivity asked for while it was starting, so each test begins with
		// them already handled.
		TestSupport.runStartedServices();
	}

	/** Enters the screen from its home entry with the content server down, then retries with it up. */
	private Activity enterAfterRetry(int entry, Class<? extends Activity> type, int listId) throws Exception {
		main.findViewById(entry).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Port 1 on loopback has no listener here, so the screen's first load must fail. The
		// property is read as the API root, as StartApp shows by setting it to the server's root.
		System.setProperty("yumeprince.api", "http://127.0.0.1:1/");
		Activity activity = Robolectric.buildActivity(type, intent).create().start().resume().visible().get();
		View error = activity.findViewById(R.id.rl_error);
		// Loads finish asynchronously, so the test polls with waitFor rather than checking once.
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		// Once the error page is up, the loading indicator must already be hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
		// Calling server() here is what lets the refresh below succeed, so it points the API back
		// at a live server.
		TestSupport.server();
		activity.findViewById(R.id.tv_error_refresh).performClick();
		ListView list = (ListView) activity.findViewById(listId);
		// Both conditions are required: rows alone could come from a stale adapter, and a hidden
		// error alone could mean the load is still in progress.
		waitFor(() -> rows(list) > 0 && error.getVisibility() == View.GONE);
		return activity;
	}

	private static View row(ListView list, int position) {
		// Position is a data index. With one header view, data row 0 is adapter position 1, so the
		// header count is added before asking the adapter.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	private static StrategyModel item(ListView list, int position) {
		return (StrategyModel) list.getAdapter().getItem(position + list.getHeaderViewsCount());
	}

	private static int rows(ListView list) {
		// Adapter count minus header and footer views gives the data rows only. For example, 12
		// items with one header and one footer is an adapter count of 14.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void headlinesShowGamesThenArticlesPageOnAndRetry() throws Exception {
		InformationActivity activity = (InformationActivity) enterAfterRetry(R.id.ll_main_one,
				InformationActivity.class, R.id.xlv_information_list);
		// The first page holds 2 GameModel rows followed by 10 articles, starting at post 1013: 2
		// + 10 = 12.
		waitFor(() -> activity.adapter.getCount() == 12);
		assertTrue(activity.adapter.getItem(0) instanceof GameModel);
		assertTrue(activity.adapter.getItem(1) instanceof GameModel);
		assertEquals("1013", ((StrategyModel) activity.adapter.getItem(2)).getPost_id());

		// The footer acts as load-more. Page 2 brings the article total to 13, so the adapter
		// holds 2 + 13 = 15, and adapter index 12 is article index 10, post 1003.
		activity.listView.getFooterView().performClick();
		waitFor(() -> activity.strategyList.size() == 13);
		assertEquals(15, activity.adapter.getCount());
		assertEquals("1003", ((StrategyModel) activity.adapter.getItem(12)).getPost_id());

		// Adapter position 14 is the last article, post 1001. Tapping it must start
		// InformationDetailsActivity with BASE_URL followed by that id.
		row(activity.listView, 14).findViewById(R.id.ll_item_strategy).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InformationDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ApiClient.BASE_URL + "1001", next.getStringExtra(InformationDetailsActivity.DETAIL_URL));

		// pulling the list down past its top refreshes from page 1
		pull(activity.listView, 0, 400);
		// The page is reset to 1 synchronously on release, before the reload brings the article
		// list back to 10.
		assertEquals(1, activity.page);
		waitFor(() -> activity.strategyList.size() == 10);

		// a load-more and then a retry with the server down; a drag on the error page then
		// scrolls the emptied list beneath it
		System.setProperty("yumeprince.api", "http://127.0.0.1:1/");
		// This load-more fails against the dead port, then the refresh on the error page fails
		// again.
		activity.listView.getFooterView().performClick();
		waitFor(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.tv_error_refresh).performClick();
		waitFor(() -> activity.loadingLayout.getVisibility() == View.GONE);
		// The drag goes upward (400 to 0) on the list's parent, the layout holding the error page.
		// The emptied adapter is expected afterwards.
		pull((View) activity.listView.getParent(), 400, 0);
		assertEquals(0, activity.adapter.getCount());
		// Restores a working API root so nothing after this test sees the dead port.
		TestSupport.server();
	}

	private static void pull(View view, float from, float to) {
		// Sends one DOWN at from, MOVE events every 50 px up to and including to, then UP at to,
		// all at x = 10. For example, 0 to 400 sends 9 moves, at 0, 50, ..., 400.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		float step = to > from ? 50 : -50;
		for (float y = from; step > 0 ? y <= to : y >= to; y += step) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void channelListsShowTheirChannelAndOpenTheArticle() throws Exception {
		// Each case holds the home entry id, the screen class, the expected row count and the
		// first row's post id.
		Object[][] cases = { { R.id.ll_main_third, EventActivity.class, 4, "1101" },
				{ R.id.ll_main_six, NewbieActivity.class, 4, "1204" },
				{ R.id.ll_main_seven, PersonActivity.class, 4, "1304" },
				{ R.id.ll_main_ten, RaidersActivity.class, 5, "15359" } };
		for (Object[] c : cases) {
			Activity activity = enterAfterRetry((Integer) c[0], (Class<? extends Activity>) c[1],
					R.id.xlv_information_list);
			ListView list = (ListView) activity.findViewById(R.id.xlv_information_list);
			// The class name is the assertion message, so a failure shows which case broke.
			assertEquals(c[1].toString(), c[2], rows(list));
			assertEquals(c[3], item(list, 0).getPost_id());

			row(list, 0).findViewById(R.id.ll_item_strategy).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(InformationDetailsActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(ApiClient.BASE_URL + c[3], next.getStringExtra(InformationDetailsActivity.DETAIL_URL));
		}
	}

	@Test
	public void wholeListsMarkTheFirstThreeAndOpenByIdAndType() throws Exception {
		// Each case holds the home entry id, the screen class, and the id-and-type suffix that the
		// first row's detail URL must end with.
		Object[][] cases = { { R.id.ll_main_two, ScTimeActivity.class, "1604&type=4" },
				{ R.id.ll_main_five, LoveUpActivity.class, "1504&type=3" },
				{ R.id.ll_main_nine, ScoreActivity.class, "1704&type=5" } };
		for (Object[] c : cases) {
			Activity activity = enterAfterRetry((Integer) c[0], (Class<? extends Activity>) c[1],
					R.id.xlv_strategy_list);
			ListView list = (ListView) activity.findViewById(R.id.xlv_strategy_list);
			assertEquals(c[1].toString(), 4, rows(list));
			for (int i = 0; i < 4; i++) {
				// Only the first three rows show the new badge; the fourth row's badge is gone.
				assertEquals(i < 3 ? View.VISIBLE : View.GONE,
						row(list, i).findViewById(R.id.iv_item_strategy_new).getVisibility());
			}

			row(list, 0).findViewById(R.id.ll_item_strategy).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(StrategyDetailsActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(ApiClient.BASE_URL + c[2], next.getStringExtra(StrategyDetailsActivity.EXTRA_DETAIL_URL));
		}
	}
}
