/*
 * Stands in for the app's content server, which can't be had: a small HTTP server on 127.0.0.1
 * that serves the data file content.json (a classpath resource) through the same API.
 */
package com.briratec.yumeprince.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {
	private final HttpServer server;
	private final ExecutorService executor;
	final String apiRoot;

	final JsonObject data;
	/** Articles of every channel, newest first. */
	final List<JsonObject> articles = new ArrayList<JsonObject>();
	/** Article and wiki entries by post_id, for the article pages. */
	final Map<String, JsonObject> pages = new HashMap<String, JsonObject>();
	/** Byte length of every file by its path under the root. */
	final Map<String, Integer> files = new HashMap<String, Integer>();
	volatile int updateVersionCode;

	private ContentServer(JsonObject data) throws IOException {
		this.data = data;
		for (JsonElement e : data.getAsJsonArray("articles")) {
			articles.add(e.getAsJsonObject());
			pages.put(e.getAsJsonObject().get("post_id").getAsString(), e.getAsJsonObject());
		}
		Collections.sort(articles, new NewestFirst());
		for (JsonElement e : data.getAsJsonArray("wiki")) {
			pages.put(e.getAsJsonObject().get("post_id").getAsString(), e.getAsJsonObject());
		}
		addFiles(data.getAsJsonArray("games"));
		addFiles(data.getAsJsonArray("momo"));
		JsonObject update = data.getAsJsonObject("update");
		files.put(update.get("url").getAsString(), update.get("length").getAsInt());
		updateVersionCode = update.get("versionCode").getAsInt();

		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		executor = Executors.newCachedThreadPool(new DaemonThreadFactory());
		server.setExecutor(executor);
		server.createContext("/", new ContentHandler(this));
		apiRoot = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void addFiles(JsonArray list) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			files.put(o.get("url").getAsString(), o.get("length").getAsInt());
		}
	}

	public static ContentServer start() throws IOException {
		InputStream in = ContentServer.class.getResourceAsStream("/content.json");
		if (in == null) {
			throw new IOException("content.json not on the classpath");
		}
		JsonObject data;
		try {
			data = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		} finally {
			in.close();
		}
		ContentServer contentServer = new ContentServer(data);
		contentServer.server.start();
		return contentServer;
	}

	public String getApiRoot() {
		return apiRoot;
	}

	public void setUpdateVersionCode(int versionCode) {
		this.updateVersionCode = versionCode;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}
}
