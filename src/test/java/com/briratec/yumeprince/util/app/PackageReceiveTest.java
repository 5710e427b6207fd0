/*
 * Follows the settings list's momo rows as packages come and go. The shadow package manager is
 * changed, PackageReceive.onReceive is called directly with the matching action, and a freshly
 * built row is read for its button label.
 */
package com.briratec.yumeprince.util.app;

import static com.briratec.yumeprince.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.TestSupport;
import com.briratec.yumeprince.activity.SettingActivity;
import com.briratec.yumeprince.download.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiveTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.resetDownloadService();
		Robolectric.buildService(DownloadService.class).create();
		InstalledAppCache.setInstalledAppMap(null);
	}

	@Test
	public void momoButtonsFollowInstallsUpdatesAndRemovals() throws Exception {
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.installPackage(info("com.example.momo.widget", 10));
		list = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.xlv_setting_list);
		// The list fills asynchronously. Row 0 is the entry the com.example.momo events change,
		// and row 1 shows open because the widget package is already installed.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(app.getString(R.string.download_open), button(1));
		assertEquals(app.getString(R.string.download_download), button(0));

		packages.installPackage(info("com.example.momo", 31));
		receive(Intent.ACTION_PACKAGE_ADDED);
		assertEquals(app.getString(R.string.download_open), button(0));
		// Against the same listed entry, version code 31 reads open while 30 reads update.
		packages.installPackage(info("com.example.momo", 30));
		receive(Intent.ACTION_PACKAGE_REPLACED);
		assertEquals(app.getString(R.string.download_update), button(0));
		// Removal returns the row to the download label.
		packages.deletePackage("com.example.momo");
		receive(Intent.ACTION_PACKAGE_REMOVED);
		assertEquals(app.getString(R.string.download_download), button(0));
	}

	private static PackageInfo info(String name, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionCode = versionCode;
		info.versionName = "v" + versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		return info;
	}

	private void receive(String action) {
		// Delivered straight to onReceive with a package: URI, not through the broadcast system.
		new PackageReceive().onReceive(app, new Intent(action, Uri.parse("package:com.example.momo")));
	}

	/**
	 * Builds a new row on each call (null convertView), so the label comes from the current state
	 * rather than a recycled view.
	 */
	private String button(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_item_momo_download))
				.getText().toString();
	}
}
