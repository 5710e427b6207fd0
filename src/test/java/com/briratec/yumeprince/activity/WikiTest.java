/*
 * Runs WikiActivity from its home entry through one long scenario. The first load fails against a
 * dead port, so the filter button opens nothing. After refresh there are six entries and a filter
 * model. openFilter taps the title-bar button, idles the main looper so the fragment transaction
 * commits, and returns the view of the DialogFragment tagged "filter", or null. choose opens an
 * arrow's popup and picks an option index. The test then checks narrowing, the kept selection on
 * reopening, the page a row opens, and filtering from a dialog restored after recreation.
 */
package com.briratec.yumeprince.activity;

import static com.briratec.yumeprince.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.TestSupport;
import com.briratec.yumeprince.util.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WikiTest {
	private WikiActivity activity;

	private View openFilter() {
		activity.findViewById(R.id.btn_title_bar_right).performClick();
		// DialogFragment shows through a fragment transaction that is committed later, so the
		// looper must idle before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("filter");
		return dialog == null ? null : dialog.getView();
	}

	private static void choose(View dialog, int arrow, int option) {
		dialog.findViewById(arrow).performClick();
		// The popup opened by the arrow is the latest list popup window, and the option is chosen
		// by index.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(option);
	}

	@Test
	public void filterNarrowsTheEntriesAndAnEntryOpensItsPage() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		TestSupport.runStartedServices();
		main.findViewById(R.id.ll_main_eight).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WikiActivity.class.getName(), intent.getComponent().getClassName());

		// Port 1 on loopback has no listener here, so the first load fails and the error layout
		// must appear.
		System.setProperty("yumeprince.api", "http://127.0.0.1:1/");
		ActivityController<WikiActivity> controller = Robolectric.buildActivity(WikiActivity.class, intent);
		activity = controller.create().start().resume().visible().get();
		waitFor(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
		// no filters loaded yet: the button opens nothing
		assertNull(openFilter());
		TestSupport.server();
		activity.findViewById(R.id.tv_error_refresh).performClick();
		waitFor(() -> activity.titleList.size() == 6 && activity.filterModel != null);
		assertEquals(View.GONE, activity.errorLayout.getVisibility());

		View dialog = openFilter();
		// wide enough on a phone for whole field texts and button words
		assertTrue(dialog.getWidth() >= 280 * activity.getResources().getDisplayMetrics().density);
		// The close button's words must fit on a single line.
		assertEquals(1, ((Button) dialog.findViewById(R.id.btn_screen_glx_close)).getLineCount());
		// Score option 2 together with nature option 1 narrows the six entries to one.
		choose(dialog, R.id.iv_screen_glx_score_arrow, 2);
		choose(dialog, R.id.iv_screen_glx_nature_arrow, 1);
		dialog.findViewById(R.id.btn_screen_glx).performClick();
		waitFor(() -> activity.titleList.size() == 1);
		assertEquals(Arrays.asList("烈焰剑士"), activity.titleList);

		dialog = openFilter();
		// The reopened dialog keeps the last score choice in its field; score option 0 then widens
		// the result to two entries.
		assertEquals("SR", ((EditText) dialog.findViewById(R.id.edit_screen_glx_score)).getText().toString());
		choose(dialog, R.id.iv_screen_glx_score_arrow, 0);
		dialog.findViewById(R.id.btn_screen_glx).performClick();
		waitFor(() -> activity.titleList.size() == 2);
		assertEquals(Arrays.asList("星河王子", "烈焰剑士"), activity.titleList);

		// Adding the header count turns data row 1 into its list position; that row opens
		// IllustratedDetailsActivity with BASE_URL followed by 2004.
		activity.listView.performItemClick(null, 1 + activity.listView.getHeaderViewsCount(), 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(IllustratedDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ApiClient.BASE_URL + "2004", next.getStringExtra(IllustratedDetailsActivity.DETAIL_URL_KEY));

		// the dialog restored with a recreated screen filters the new screen
		openFilter();
		activity = controller.recreate().get();
		waitFor(() -> activity.titleList.size() == 6);
		dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("filter")).getView();
		// Applying the restored dialog must filter the new screen's list, not the destroyed one's.
		dialog.findViewById(R.id.btn_screen_glx).performClick();
		waitFor(() -> activity.titleList.size() == 2);
	}
}
