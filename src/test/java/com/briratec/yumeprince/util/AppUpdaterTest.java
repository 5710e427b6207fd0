/*
 * Runs the app's update check against the content server offering version code 2. A confirmed
 * update dialog downloads the 102400-byte apk with a progress dialog, and an install intent
 * follows only when the apk archive's signature matches the installed app's. From the settings
 * screen, a code that isn't newer and an unreachable server each end in a toast, with the checking
 * progress closed.
 */
package com.briratec.yumeprince.util;

import static com.briratec.yumeprince.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.TextView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.TestSupport;
import com.briratec.yumeprince.activity.MainActivity;
import com.briratec.yumeprince.activity.SettingActivity;
import com.briratec.yumeprince.download.DownloadService;
import com.briratec.yumeprince.server.ContentServer;
import com.briratec.yumeprince.view.DownloadProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
	private Application app;
	private ContentServer server;
	private File apk;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = TestSupport.server();
		server.setUpdateVersionCode(2);
		// This is the updater's download target, which the install intent must point at.
		apk = app.getFileStreamPath(app.getPackageName() + ".apk");
		// Sets the installed app's signature, which is compared with the archive's signature set
		// in confirmUpdate.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b") };
	}

	@Test
	public void newerVersionDownloadsAndInstallsASignedApk() throws Exception {
		confirmUpdate("0a0b");
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(102400, apk.length());
	}

	@Test
	public void mismatchedSignatureDeletesTheApkWithoutInstalling() throws Exception {
		confirmUpdate("0c0d");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(apk.exists());
		// MainActivity's updater keeps quiet about it
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anInstallThatFailsStillClosesTheProgress() throws Exception {
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
		// activity resolves, so starting the install fails. confirmUpdate still needs the progress
		// dialog to close.
		shadowOf(app).checkActivities(true);
		confirmUpdate("0a0b");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void settingsCheckToastsWhenNotNewerOrFailing() throws Exception {
		Robolectric.buildService(DownloadService.class).create();
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).create().start().resume()
				.visible().get();
		// Codes 1 and 0 are not newer, so both give update_no.
		server.setUpdateVersionCode(1);
		checkFromSettings(activity, R.string.update_no);
		server.setUpdateVersionCode(0);
		checkFromSettings(activity, R.string.update_no);
		// An API root on port 1 makes the check give update_fail. The finally block runs
		// TestSupport.server() again even when the assertion fails.
		System.setProperty("yumeprince.api", "http://127.0.0.1:1/");
		try {
			checkFromSettings(activity, R.string.update_fail);
		} finally {
			TestSupport.server();
		}
	}

	private void confirmUpdate(String archiveSignature) throws Exception {
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature(archiveSignature) };
		// Robolectric reports this PackageInfo for the downloaded apk's path, so its signature
		// decides whether the install goes ahead.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
		TestSupport.runStartedServices();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is update_version, three spaces and the versionName the server offers.
		assertEquals(app.getString(R.string.update_version) + "   1.1", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1.1 版更新"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
		DownloadProgressDialog progress = (DownloadProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// All three values come from the 102400-byte apk, and 102400 / 1024 = 100 gives the kb
		// text.
		assertEquals(102400, progress.getMax());
		assertEquals(102400, progress.getProgress());
		// progress_number is the platform dialog's own TextView, found by name in the android
		// package.
		TextView number = (TextView) progress.findViewById(app.getResources().getIdentifier("progress_number", "id", "android"));
		assertEquals("100kb/100kb", number.getText().toString());
	}

	private void checkFromSettings(SettingActivity activity, int toast) throws Exception {
		// Cleared so the wait sees only a toast from this click.
		ShadowToast.reset();
		activity.findViewById(R.id.ll_setting_app_version).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
		// the "checking" progress is the latest dialog (no update dialog) and the check closed it
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so the checking progress counts as the latest alert
		// dialog.
		assertTrue(latest instanceof ProgressDialog);
		assertFalse(latest.isShowing());
	}
}
