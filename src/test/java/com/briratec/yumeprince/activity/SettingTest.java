/*
 * Tests for SettingActivity. setUp keeps the content server handle, resets download state and
 * creates a DownloadService before each test. The tests cover the version check dialogs, the rows
 * that open web pages, copy the account or open About, and the push switch stored in AppInfo
 * across screens. They also cover the momo list filled from the server and the downloaded-games
 * list built from download store records.
 */
package com.briratec.yumeprince.activity;

import static com.briratec.yumeprince.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.TestSupport;
import com.briratec.yumeprince.download.DownloadService;
import com.briratec.yumeprince.download.DownloadUtils;
import com.briratec.yumeprince.model.GameModel;
import com.briratec.yumeprince.model.MomoModel;
import com.briratec.yumeprince.server.ContentServer;
import com.briratec.yumeprince.util.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Kept so a test can change the update version code the server reports.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.resetDownloadService();
		Robolectric.buildService(DownloadService.class).create();
	}

	@Test
	public void versionCheckOffersTheUpdateOrSaysThereIsNone() throws Exception {
		SettingActivity activity = open();
		activity.findViewById(R.id.ll_setting_app_version).performClick();
		// Right after the tap, the latest dialog is the progress dialog shown while the check
		// runs.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The check's result is a new alert dialog, so the test waits until the latest one differs
		// from the progress dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		// The title carries the version name the server offers, and the progress dialog is
		// dismissed by then.
		assertEquals("发现新版本   1.1", shadowOf(update).getTitle().toString());
		assertFalse(progress.isShowing());
		// With the server's update version code at 1, the check ends with the up-to-date toast
		// instead of a dialog. The code is set back to 2 in finally, even if an assertion fails.
		server.setUpdateVersionCode(1);
		try {
			activity.findViewById(R.id.ll_setting_app_version).performClick();
			Dialog second = ShadowDialog.getLatestDialog();
			waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
			// The second progress dialog is dismissed, and no later alert dialog has appeared
			// after it.
			assertFalse(second.isShowing());
			assertEquals(second, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			server.setUpdateVersionCode(2);
		}
	}

	@Test
	public void rowsOpenPagesCopyTheAccountAndOpenAbout() {
		SettingActivity activity = open();
		activity.findViewById(R.id.ll_setting_home_itmo).performClick();
		// The home and weibo rows each start WebViewActivity with a URL and a title extra.
		assertPage(activity, "http://m.gamehome.example/", activity.getString(R.string.home));
		activity.findViewById(R.id.ll_setting_weibo_itmo).performClick();
		assertPage(activity, "http://weibo.com/u/0000000000", activity.getString(R.string.weibo));
		// The weixin row copies the account name to the clipboard and confirms with a toast.
		activity.findViewById(R.id.ll_setting_weixin_itmo).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("demo_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.ll_setting_about_itmo).performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).create().get();
		// AboutUsActivity passes a volume key on without finishing; only the title-bar back button
		// finishes it.
		assertFalse(aboutUs.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertFalse(aboutUs.isFinishing());
		aboutUs.findViewById(R.id.iv_title_bar_left).performClick();
		assertTrue(aboutUs.isFinishing());
	}

	@Test
	public void pushSwitchStoresItsStateForTheNextScreen() {
		SettingActivity activity = open();
		assertEquals("接收活动推送提醒", pushText(activity));
		// One tap clears the stored push flag and swaps the label.
		activity.findViewById(R.id.slideSwitch1).performClick();
		assertFalse(AppInfo.getPushFlag());
		assertEquals("关闭活动提醒推送", pushText(activity));
		// A new screen reads the stored flag, so it opens with the off label.
		SettingActivity again = open();
		assertEquals("关闭活动提醒推送", pushText(again));
		// the new switch starts off, so one tap turns it on
		again.findViewById(R.id.slideSwitch1).performClick();
		assertTrue(AppInfo.getPushFlag());
		assertEquals("接收活动推送提醒", pushText(again));
	}

	@Test
	public void momoListShowsTheServerRows() throws Exception {
		SettingActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.xlv_setting_list);
		// The server supplies two momo rows; the first row's name, description and download label
		// are checked.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Momo 助手", text(row, R.id.tv_item_momo_name));
		assertEquals("和好友一起聊攻略", text(row, R.id.tv_item_momo_introduce));
		assertEquals(activity.getString(R.string.download_download), text(row, R.id.tv_item_momo_download));
	}

	@Test
	public void downloadedGamesListShowsRouteOneRecords() {
		GameModel game = new GameModel();
		game.setId("501");
		game.setName("星之庭院");
		game.setSize("10MB");
		game.setUrl("http://files.example/g.apk");
		game.setPackages("com.example.garden");
		game.setVersionName("1.0");
		// Both a game record and a momo record are stored, but the list below must hold only the
		// game record.
		DownloadService.getDownloadStore().insertDownload(DownloadUtils.fromGame(game, 1), 1000L, 0, 0, 0);
		MomoModel momo = new MomoModel();
		momo.setId("11");
		momo.setUrl("http://files.example/m.apk");
		DownloadService.getDownloadStore().insertDownload(DownloadUtils.fromMomo(momo), 2000L, 0, 0, 0);
		SettingActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.down_game_list);
		assertEquals(1, list.getAdapter().getCount());
		// The divider above the list is visible while the list has a record.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.listView_divider).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("星之庭院", text(row, R.id.tv_item_momo_name));
		assertEquals(activity.getString(R.string.download_download), text(row, R.id.tv_item_momo_download));
	}

	private static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).create().start().resume().get();
	}

	private static void assertPage(SettingActivity activity, String url, String title) {
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(url, page.getStringExtra(WebViewActivity.EXTRA_DETAIL_URL));
		assertEquals(title, page.getStringExtra(WebViewActivity.EXTRA_TITLE));
	}

	private static String pushText(SettingActivity activity) {
		// Looked up from the decor view, since the label sits in the activity's window rather than
		// in a row.
		return text(activity.getWindow().getDecorView(), R.id.tv_setting_activity_push);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
