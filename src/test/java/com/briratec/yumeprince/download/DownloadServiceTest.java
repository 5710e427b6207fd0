/*
 * Drives downloads end to end in Robolectric. A click on a row's button queues a DownloadService
 * start intent, runNextStart runs it in a built service, and the test then reads the shared
 * download store, the file on disk, the notifications and the row's button text. The listener
 * records each broadcast and rebinds the held row on update-all broadcasts, which is how button()
 * follows the service. The second test pauses, resets the service, resumes and cancels, checking
 * each requested Range.
 */
package com.briratec.yumeprince.download;

import static com.briratec.yumeprince.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.TestSupport;
import com.briratec.yumeprince.activity.InformationActivity;
import com.briratec.yumeprince.adapter.InformationAdapter;
import com.briratec.yumeprince.model.GameModel;
import com.briratec.yumeprince.util.app.InstalledAppCache;
import com.briratec.yumeprince.util.app.PackageReceive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final List<Object> events = new CopyOnWriteArrayList<>();
	private InformationAdapter adapter;
	private ViewGroup parent;
	private View row;
	/**
	 * Records the first argument of each broadcast. On an update-all broadcast the held row is
	 * rebound through getView, so button() and the progress bar show the state just announced.
	 */
	private final DownloadEventListener listener = (type, args) -> {
		events.add(args[0]);
		if ("action_update_all_data".equals(args[0]) && row != null) {
			adapter.getView(0, row, parent);
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.resetDownloadService();
		InstalledAppCache.setInstalledAppMap(null);
		DownloadBroadcaster.getInstance().addListener(listener);
	}

	@After
	public void tearDown() {
		// The listener joined the broadcaster's shared instance in setUp, so it must leave again
		// after each test.
		DownloadBroadcaster.getInstance().removeListener(listener);
	}

	@Test
	public void aTappedGameDownloadsTheServersBytesThenNotifiesAndOffersInstall() throws Exception {
		TestSupport.server();
		Robolectric.buildService(DownloadService.class).create();
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.xlv_information_list);
		parent = list;
		adapter = (InformationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The adapter fills asynchronously, so item 0 must be a view-type-0 row before the cast to
		// GameModel below.
		waitFor(() -> adapter.getCount() > 0 && adapter.getItemViewType(0) == 0);
		GameModel game = (GameModel) adapter.getItem(0);
		String url = game.getUrl();
		row = adapter.getView(0, null, list);
		assertEquals(app.getString(R.string.download_download), button());

		row.findViewById(R.id.tv_item_momo_download).performClick();
		// The click only queues the intent: operation 100, with the game's url as the DownloadData
		// path.
		Intent start = runNextStart();
		assertEquals(100, start.getIntExtra("download_operation", 0));
		assertEquals(url, ((DownloadData) start.getSerializableExtra("downloadData")).getDownloadPath());
		FileDownloaderTest.waitLong(() -> store().getStatus(url) == 5);
		File file = new File(store().getFileDir(url), store().getFileName(url));
		// All 204800 bytes must match the offset pattern (i * 31 + 7) that the content server
		// writes.
		assertArrayEquals(FileDownloaderTest.Server.bytes(0, 204800), Files.readAllBytes(file.toPath()));
		assertTrue(events.contains("action_download_finish"));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(game.getName(), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("下载完成", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

		// Lets main-thread work queued for up to a second run before the install label is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(app.getString(R.string.download_install), button());
		PackageInfo info = new PackageInfo();
		info.packageName = game.getPackages();
		info.versionName = game.getVersionName();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = game.getPackages();
		shadowOf(app.getPackageManager()).installPackage(info);
		// Registering the package and handing ACTION_PACKAGE_ADDED straight to PackageReceive
		// switches the button to the open label.
		new PackageReceive().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.getPackages())));
		assertEquals(app.getString(R.string.download_open), button());

		DownloadUtils.restartDownload(app, DownloadUtils.fromGame(game, 1));
		// Operation 104 deletes the finished file and the store's row for the url.
		assertEquals(104, runNextStart().getIntExtra("download_operation", 0));
		waitFor(() -> !file.exists());
		assertNull(store().queryByPath(url));
	}

	@Test
	public void aPausedDownloadResumesFromItsSavedLengthAfterARestartAndCancelsMidway() throws Exception {
		// The gate stops each response at byte 102400 until open(). That holds the download at
		// half of 204800 bytes, shown as 50%.
		FileDownloaderTest.Server server = new FileDownloaderTest.Server(204800, 102400);
		GameModel game = new GameModel();
		game.setId("7");
		game.setName("slow");
		game.setUrl(server.url("slow.apk"));
		String url = game.getUrl();
		Robolectric.buildService(DownloadService.class).create();
		parent = new FrameLayout(app);
		adapter = new InformationAdapter(app, null, Collections.singletonList(game));
		row = adapter.getView(0, null, parent);
		row.findViewById(R.id.tv_item_momo_download).performClick();
		runNextStart();
		FileDownloaderTest.waitLong(() -> DownloadUtils.getTask(url).getDownloadedBytes() == 102400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("50%", button());

		row.findViewById(R.id.tv_item_momo_download).performClick();
		// A second click pauses: operation 103 leaves status 4 and one thread's saved length of
		// 102400.
		assertEquals(103, runNextStart().getIntExtra("download_operation", 0));
		assertEquals(4, store().getStatus(url));
		assertEquals(Collections.singletonMap(0, 102400), store().getThreadLengths(url));
		// Releases the blocked response. Waiting for an idle executor keeps the old task from
		// overlapping the restart below.
		server.open();
		waitFor(() -> DownloadExecutor.getExecutor(app).getActiveCount() == 0);

		// After the reset, the row rebound from the store alone shows the continue label and
		// 102400 as its progress.
		TestSupport.resetDownloadService();
		Robolectric.buildService(DownloadService.class).create();
		adapter.getView(0, row, parent);
		assertEquals(app.getString(R.string.download_continue), button());
		assertEquals(102400, ((ProgressBar) row.findViewById(R.id.pb_item_momo_download)).getProgress());
		// The resume asks for bytes from 102400 onward, so the new gate at 153600 halts it
		// partway.
		server.gate = 153600;
		row.findViewById(R.id.tv_item_momo_download).performClick();
		runNextStart();
		FileDownloaderTest.waitLong(() -> DownloadUtils.getTask(url).getDownloadedBytes() == 153600);
		assertEquals(Arrays.asList("bytes=0-204799", "bytes=102400-204799"), server.ranges);
		File file = new File(store().getFileDir(url), store().getFileName(url));
		assertArrayEquals(FileDownloaderTest.Server.bytes(0, 153600),
				Arrays.copyOf(Files.readAllBytes(file.toPath()), 153600));

		// Restarting midway cancels the running task, so the file, the store row and the task all
		// go.
		DownloadUtils.restartDownload(app, DownloadUtils.fromGame(game, 1));
		runNextStart();
		waitFor(() -> !file.exists());
		assertNull(store().queryByPath(url));
		assertNull(DownloadUtils.getTask(url));
		server.open();
	}

	private static DownloadDao store() {
		return DownloadService.getDownloadStore();
	}

	private String button() {
		return ((TextView) row.findViewById(R.id.tv_item_momo_download)).getText().toString();
	}

	/**
	 * Robolectric only records startService calls. This takes the oldest recorded intent, runs
	 * onStartCommand for it in a newly built service and returns the intent for assertions.
	 */
	private Intent runNextStart() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		return intent;
	}
}
