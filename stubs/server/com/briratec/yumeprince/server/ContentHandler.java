/*
 * Part of the stand-in for the app's content server, which can't be had (see ContentServer).
 */
package com.briratec.yumeprince.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers every request of the content server: the JSON lists, update.xml, article pages, files
 * and images, all built from the server's data.
 */
class ContentHandler implements HttpHandler {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final ContentServer owner;

	ContentHandler(ContentServer owner) {
		this.owner = owner;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if (path.equals("banners")) {
				sendJson(exchange, banners());
			} else if (path.equals("strategies")) {
				sendJson(exchange, strategies(query));
			} else if (path.equals("search")) {
				sendJson(exchange, search(query));
			} else if (path.equals("games")) {
				sendJson(exchange, apps("games", new String[] { "id", "name", "icon", "packages",
						"size", "url", "versionName" }));
			} else if (path.equals("momo")) {
				sendJson(exchange, apps("momo", new String[] { "id", "name", "description", "size",
						"url", "version_name", "version_code", "packages", "icon" }));
			} else if (path.equals("wiki/filters")) {
				sendJson(exchange, owner.data.get("wiki_filters"));
			} else if (path.equals("wiki")) {
				sendJson(exchange, wiki(query));
			} else if (path.equals("update.xml")) {
				send(exchange, 200, "text/xml; charset=utf-8", updateXml().getBytes("UTF-8"));
			} else if (path.equals("article")) {
				article(exchange, query.get("id"));
			} else if (owner.files.containsKey(path)) {
				sendFile(exchange, owner.files.get(path));
			} else if (path.startsWith("img/") && path.endsWith(".png")) {
				String name = path.substring(4, path.length() - 4);
				send(exchange, 200, "image/png", SolidPng.make(name));
			} else {
				notFound(exchange);
			}
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery == null) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				query.put(URLDecoder.decode(pair, "UTF-8"), "");
			} else {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private String absolute(JsonObject o, String key) {
		return owner.apiRoot + o.get(key).getAsString();
	}

	private String articleUrl(JsonObject o) {
		return owner.apiRoot + "article?id=" + o.get("post_id").getAsString();
	}

	private JsonArray banners() {
		JsonArray result = new JsonArray();
		for (JsonElement e : owner.data.getAsJsonArray("banners")) {
			JsonObject banner = e.getAsJsonObject();
			JsonObject row = new JsonObject();
			row.addProperty("title", banner.get("title").getAsString());
			row.addProperty("icon_url", absolute(banner, "icon_url"));
			row.addProperty("url", absolute(banner, "url"));
			result.add(row);
		}
		return result;
	}

	private JsonObject strategyRow(JsonObject article) {
		JsonObject row = new JsonObject();
		row.addProperty("post_id", article.get("post_id").getAsString());
		row.addProperty("title", article.get("title").getAsString());
		row.addProperty("create_time", article.get("create_time").getAsString());
		row.addProperty("type", article.get("type").getAsString());
		row.addProperty("detail_url", articleUrl(article));
		return row;
	}

	/**
	 * The articles (already newest first) that match, cut to the page when page and size are
	 * both given; page numbers start at 1.
	 */
	private JsonArray strategyPage(String channel, String keyword, Map<String, String> query) {
		JsonArray matches = new JsonArray();
		for (JsonObject article : owner.articles) {
			if (channel != null && !channel.equals(article.get("channel").getAsString())) {
				continue;
			}
			if (keyword != null && !article.get("title").getAsString().contains(keyword)) {
				continue;
			}
			matches.add(strategyRow(article));
		}
		if (!query.containsKey("page") || !query.containsKey("size")) {
			return matches;
		}
		int page = Integer.parseInt(query.get("page"));
		int size = Integer.parseInt(query.get("size"));
		JsonArray result = new JsonArray();
		int from = (page - 1) * size;
		for (int i = Math.max(from, 0); i < from + size && i < matches.size(); i++) {
			result.add(matches.get(i));
		}
		return result;
	}

	private JsonArray strategies(Map<String, String> query) {
		String channel = query.get("channel");
		return strategyPage(channel == null ? "" : channel, null, query);
	}

	private JsonArray search(Map<String, String> query) {
		String keyword = query.get("keyword");
		return strategyPage(null, keyword == null ? "" : keyword, query);
	}

	private JsonArray apps(String listName, String[] keys) {
		JsonArray result = new JsonArray();
		for (JsonElement e : owner.data.getAsJsonArray(listName)) {
			JsonObject app = e.getAsJsonObject();
			JsonObject row = new JsonObject();
			for (String key : keys) {
				if (key.equals("url") || key.equals("icon")) {
					row.addProperty(key, absolute(app, key));
				} else {
					row.add(key, app.get(key));
				}
			}
			result.add(row);
		}
		return result;
	}

	/**
	 * Wiki entries of the given rarity and attribute; a missing or empty parameter matches all.
	 */
	private JsonArray wiki(Map<String, String> query) {
		String rare = query.get("rare");
		String sx = query.get("sx");
		JsonArray result = new JsonArray();
		for (JsonElement e : owner.data.getAsJsonArray("wiki")) {
			JsonObject entry = e.getAsJsonObject();
			if (rare != null && !rare.isEmpty() && !rare.equals(entry.get("rare").getAsString())) {
				continue;
			}
			if (sx != null && !sx.isEmpty() && !sx.equals(entry.get("sx").getAsString())) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("post_id", entry.get("post_id").getAsString());
			row.addProperty("title", entry.get("title").getAsString());
			row.addProperty("detail_url", articleUrl(entry));
			result.add(row);
		}
		return result;
	}

	private String updateXml() {
		JsonObject update = owner.data.getAsJsonObject("update");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<update>\n"
				+ "\t<versionCode>" + owner.updateVersionCode + "</versionCode>\n"
				+ "\t<versionName>" + update.get("versionName").getAsString() + "</versionName>\n"
				+ "\t<url>" + absolute(update, "url") + "</url>\n"
				+ "\t<description>" + update.get("description").getAsString() + "</description>\n"
				+ "</update>\n";
	}

	private void article(HttpExchange exchange, String id) throws IOException {
		JsonObject page = id == null ? null : owner.pages.get(id);
		if (page == null) {
			notFound(exchange);
			return;
		}
		String title = page.get("title").getAsString();
		String line;
		if (page.has("create_time")) {
			line = page.get("create_time").getAsString();
		} else {
			line = "稀有度 " + page.get("rare").getAsString() + " · 属性 " + page.get("sx").getAsString();
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
				+ "<body><h1>" + title + "</h1><p>" + line + "</p></body></html>";
		send(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
	}

	/**
	 * A file of the given length whose byte at offset i is (i * 31 + 7) & 0xff; a Range of
	 * "bytes=a-" or "bytes=a-b" gives 206 with that part.
	 */
	private void sendFile(HttpExchange exchange, int length) throws IOException {
		int start = 0;
		int end = length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=")) {
			String spec = range.substring(6).trim();
			int dash = spec.indexOf('-');
			start = Integer.parseInt(spec.substring(0, dash).trim());
			if (dash + 1 < spec.length()) {
				end = Math.min(Integer.parseInt(spec.substring(dash + 1).trim()), length - 1);
			}
			if (start >= length || start > end) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + start + "-" + end + "/" + length);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.sendResponseHeaders(code, end - start + 1);
		OutputStream out = exchange.getResponseBody();
		byte[] buffer = new byte[8192];
		int offset = start;
		try {
			while (offset <= end) {
				int n = Math.min(buffer.length, end - offset + 1);
				for (int i = 0; i < n; i++) {
					buffer[i] = (byte) ((offset + i) * 31 + 7);
				}
				out.write(buffer, 0, n);
				offset += n;
			}
			out.close();
		} catch (IOException e) {
			// The client stopped reading (a cancelled download, or a request for the length only).
		}
	}

	private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes("UTF-8"));
	}

	private static void notFound(HttpExchange exchange) throws IOException {
		send(exchange, 404, "text/plain; charset=utf-8", "not found\n".getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
