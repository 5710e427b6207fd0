/*
 * Runs FileDownloader straight against a local Server. Three threads must tile the file with
 * contiguous Ranges, and a resume must request only each thread's unsaved bytes, which zeroing the
 * file before the resume makes visible. Server holds a response at its gate offset until open(),
 * so a test can stall a download at a known byte count.
 */
package com.briratec.yumeprince.download;

import static com.briratec.yumeprince.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.briratec.yumeprince.TestSupport;
import com.briratec.yumeprince.util.FileUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetDownloadService();
		Robolectric.buildService(DownloadService.class).create();
	}

	@Test
	public void threadRangesTileTheFileAndResumeSkipsSavedBytes() throws Exception {
		Server server = new Server(204800, -1);
		DownloadData data = new DownloadData();
		data.setDownloadId("9");
		data.setDownloadPath(server.url("split.apk"));
		File dir = new File(FileUtils.getDownloadDir(RuntimeEnvironment.getApplication()));
		FileDownloader task = new FileDownloader(RuntimeEnvironment.getApplication(), data, dir, 3, null);
		task.start();
		waitLong(() -> task.getState() == 5);
		// 204800 / 3 gives 68266 bytes each to threads 0 and 1, and the last thread takes the
		// remaining 68268. The lists are sorted because the threads send their requests in no
		// fixed order.
		assertEquals(sorted("bytes=0-68265", "bytes=68266-136531", "bytes=136532-204799"), sorted(server.ranges));
		File file = new File(dir, "split.apk");
		assertArrayEquals(Server.bytes(0, 204800), Files.readAllBytes(file.toPath()));

		// thread 0 stopped at 100 bytes, thread 1 never ran, thread 2 finished
		Map<Integer, Integer> saved = new HashMap<>();
		saved.put(0, 100);
		saved.put(1, 0);
		saved.put(2, 68268);
		DownloadService.getDownloadStore().updateThreadLengths(data.getDownloadPath(), saved);
		DownloadService.getDownloadStore().updateStatus(data.getDownloadPath(), 4);
		Files.write(file.toPath(), new byte[204800]);
		server.ranges.clear();
		FileDownloader resumed = new FileDownloader(RuntimeEnvironment.getApplication(), data, dir, 3, null);
		// Counted from the saved lengths alone: 100 + 0 + 68268 = 68368.
		assertEquals(68368, resumed.getDownloadedBytes());
		resumed.start();
		waitLong(() -> resumed.getState() == 5);
		// Thread 0 resumes at 100 and thread 1 from its start. Thread 2, already at its full
		// 68268, asks for nothing, so bytes 0-99 and 136532 onward stay zero.
		assertEquals(sorted("bytes=100-68265", "bytes=68266-136531"), sorted(server.ranges));
		byte[] expected = Server.bytes(0, 204800);
		Arrays.fill(expected, 0, 100, (byte) 0);
		Arrays.fill(expected, 136532, 204800, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));

		// the same saved three-thread progress with one thread now starts over
		DownloadService.getDownloadStore().updateThreadLengths(data.getDownloadPath(), saved);
		DownloadService.getDownloadStore().updateStatus(data.getDownloadPath(), 4);
		server.ranges.clear();
		FileDownloader oneThread = new FileDownloader(RuntimeEnvironment.getApplication(), data, dir, 1, null);
		oneThread.start();
		waitLong(() -> oneThread.getState() == 5);
		// The saved lengths are not used: one request covers the whole file, and all 204800 bytes
		// count as downloaded.
		assertEquals(Arrays.asList("bytes=0-204799"), server.ranges);
		assertEquals(204800, oneThread.getDownloadedBytes());
	}

	@Test
	public void aReplyWithoutLengthFailsAndAStalledReadTimesOut() throws Exception {
		File dir = new File(FileUtils.getDownloadDir(RuntimeEnvironment.getApplication()));
		DownloadData chunked = new DownloadData();
		chunked.setDownloadId("10");
		// A response length of 0 makes HttpServer reply chunked, without a Content-Length, which
		// must end the task in state 9.
		chunked.setDownloadPath(new Server(0, -1).url("chunked.apk"));
		FileDownloader unsized = new FileDownloader(RuntimeEnvironment.getApplication(), chunked, dir, 1, null);
		unsized.start();
		waitFor(() -> unsized.getState() == 9);

		// the stalled read times out after 8 s and the task leaves state 3 for a timeout state
		Server server = new Server(204800, 1000);
		DownloadData data = new DownloadData();
		data.setDownloadId("11");
		data.setDownloadPath(server.url("stalled.apk"));
		FileDownloader task = new FileDownloader(RuntimeEnvironment.getApplication(), data, dir, 1, null);
		task.start();
		// Waits for any state from 7 up. Opening the gate then lets the same task finish the whole
		// file with no second start().
		waitLong(() -> task.getState() >= 7);
		server.open();
		waitLong(() -> task.getState() == 5);
		assertArrayEquals(Server.bytes(0, 204800), Files.readAllBytes(new File(dir, "stalled.apk").toPath()));
	}

	/** waitFor with a 30 s bound: each 4 KB written to the file is synced, which a busy disk slows down. */
	static void waitLong(Callable<Boolean> condition) throws Exception {
		// Runs up to three rounds of waitFor. The AssertionErrors from the first two timeouts are
		// dropped and only the third is thrown; any other exception ends the loop at once.
		for (int i = 1; ; i++) {
			try {
				waitFor(condition);
				return;
			} catch (AssertionError e) {
				if (i == 3) {
					throw e;
				}
			}
		}
	}

	private static List<String> sorted(String... ranges) {
		return sorted(Arrays.asList(ranges));
	}

	private static List<String> sorted(List<String> ranges) {
		// Works on a copy, so the server's live list is not reordered.
		List<String> copy = new ArrayList<>(ranges);
		Collections.sort(copy);
		return copy;
	}

	/** Serves the content server's bytes by Range, recording each Range; a Range reaching gate stops there until open(). */
	static class Server implements HttpHandler {
		final HttpServer http;
		final int length;
		/**
		 * volatile so handler threads see a gate that a test sets; open() sets -1, which no range
		 * contains.
		 */
		volatile int gate;
		final List<String> ranges = new CopyOnWriteArrayList<>();

		Server(int length, int gate) throws Exception {
			this.length = length;
			this.gate = gate;
			// Port 0 binds any free port, which url() reads back. Handler threads are daemons from
			// a cached pool, so several Ranges are served at once and a response still held at the
			// gate doesn't keep the JVM alive.
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			http.createContext("/", this);
			http.start();
		}

		String url(String name) {
			return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name;
		}

		/**
		 * The byte at offset i is (i * 31 + 7) cut to 8 bits, so offset 1 gives 38 and any slice
		 * equals the same slice of the whole file.
		 */
		static byte[] bytes(int from, int to) {
			byte[] b = new byte[to - from];
			for (int i = from; i < to; i++) {
				b[i - from] = (byte) (i * 31 + 7);
			}
			return b;
		}

		synchronized void open() {
			gate = -1;
			notifyAll();
		}

		@Override
		public void handle(HttpExchange exchange) {
			try {
				String range = exchange.getRequestHeaders().getFirst("Range");
				// Without a Range header the reply is the status and length header only, with no
				// body.
				if (range == null) {
					exchange.sendResponseHeaders(200, length);
					return;
				}
				ranges.add(range);
				String[] bounds = range.substring(6).split("-");
				int start = Integer.parseInt(bounds[0]);
				int end = Integer.parseInt(bounds[1]);
				exchange.sendResponseHeaders(206, end - start + 1);
				OutputStream out = exchange.getResponseBody();
				// For 0-204799 with gate 102400, stop is 102400: bytes 0-102399 go out, then the
				// thread waits until open() changes the gate and wakes it. With the gate outside
				// the range, the whole range goes out at once.
				int stop = gate >= start && gate <= end ? gate : end + 1;
				out.write(bytes(start, stop));
				out.flush();
				synchronized (this) {
					while (stop == gate) {
						wait();
					}
				}
				out.write(bytes(stop, end + 1));
			} catch (Exception e) {
			} finally {
				exchange.close();
			}
		}
	}
}
