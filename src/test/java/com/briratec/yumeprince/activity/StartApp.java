/*
 * Starts a live ContentServer, sets the app's API property to its root, builds MainActivity and
 * runs the first service it started as a DownloadService. It then polls up to ten seconds for the
 * banner list before drawing the window. print walks the view tree depth-first and shows only
 * visible text.
 */
package com.briratec.yumeprince.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratec.yumeprince.model.BannerModel;
import com.briratec.yumeprince.download.DownloadService;
import com.briratec.yumeprince.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, the host that plays the phone: the content server's replacement,
 * MainActivity and the DownloadService it asks for. Run with `mvn test -Dtest=StartApp`; it writes
 * the home screen to target/home.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start();
		System.setProperty("yumeprince.api", server.getApiRoot());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start()
				.resume().visible().get();
		// Only the first started service intent is taken, and it is run as a DownloadService with
		// flags 0 and start id 1; without one no service runs.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) {
			Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		}
		// Each pass idles the main looper so posted results run, then sleeps 50 ms. The loop stops
		// once banners is set or after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (activity.banners == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// After the loop, waits another half second and runs whatever was posted in that time
		// before drawing.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size, set by the 360 by 640 dp qualifiers. The NATIVE
		// graphics mode makes draw render real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Home screen written to " + png.getAbsolutePath());
		// banners can still be null if the deadline passed first.
		if (activity.banners != null) {
			for (BannerModel banner : activity.banners) {
				System.out.println("Banner: " + banner.getTitle());
			}
		}
		print(root);
		server.stop();
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped with all its children, so text hidden under a gone
		// layout is not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView subclasses such as buttons and edit fields are printed too; empty texts are
		// skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
