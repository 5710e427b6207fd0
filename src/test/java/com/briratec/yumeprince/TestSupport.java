package com.briratec.yumeprince;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.briratec.yumeprince.download.DownloadService;
import com.briratec.yumeprince.server.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

/** What the tests share: the content server's replacement, the started service and waiting. */
public final class TestSupport {
	private static ContentServer server;

	private TestSupport() {
	}

	/** One server for this class loader; the app reaches it through the "yumeprince.api" setting. */
	public static synchronized ContentServer server() throws IOException {
		// Started once per class loader and reused by every test.
		if (server == null) {
			server = ContentServer.start();
		}
		// Set on every call so each test sees this server's root.
		System.setProperty("yumeprince.api", server.getApiRoot());
		return server;
	}

	/** Drops DownloadService's shared state, kept in statics, so the next start builds it anew. */
	public static void resetDownloadService() throws Exception {
		// The private static must be named store; a rename makes this throw NoSuchFieldException.
		java.lang.reflect.Field store = DownloadService.class.getDeclaredField("store");
		store.setAccessible(true);
		store.set(null, null);
	}

	/** Runs the DownloadService start that the activities asked for, as the phone would. */
	public static void runStartedServices() {
		Intent intent;
		// Drains every queued start; intents for other services are dropped.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() != null
					&& DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				// Flags 0 and start id 1, as for a first start.
				Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs posted main-thread work, such as request callbacks, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Gives background threads time between checks.
			Thread.sleep(20);
		}
	}
}
