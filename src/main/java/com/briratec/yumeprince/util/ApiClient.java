package com.briratec.yumeprince.util;

import com.briratec.yumeprince.model.BannerModel;
import com.briratec.yumeprince.model.GameModel;
import com.briratec.yumeprince.model.MomoModel;
import com.briratec.yumeprince.model.ScreenGlxModel;
import com.briratec.yumeprince.model.StrategyModel;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Requests to the content server. Each request runs on its own thread; the callback runs on the
 * main thread with the parsed answer (null for an empty list), or onFailure on an I/O or parse
 * error.
 */
public class ApiClient {
	/** Detail page of an article: append its id (and "&type=" with its type). */
	public static String BASE_URL = getApiRoot() + "article?id=";

	private static final String LOVE_UP_CHANNEL = "loveup";
	private static final String SC_TIME_CHANNEL = "sctime";
	private static final String SCORE_CHANNEL = "score";

	/**
	 * The API root, ending in '/': the system property "yumeprince.api", read at each call.
	 */
	public static String getApiRoot() {
		// Read at each call, so a later change to the property applies to later requests; BASE_URL
		// is computed once at class load and does not follow.
		return System.getProperty("yumeprince.api", "http://api.yumeprince.example/");
	}

	public static void getBanners(ResultCallback callback) {
		request("banners", listOf(BannerModel.class), callback);
	}

	public static void getStrategyList(String channel, int page, int pageSize, ResultCallback callback) {
		// Example: channel "a b", page 2, size 10 gives strategies?channel=a+b&page=2&size=10.
		request("strategies?channel=" + encode(channel) + "&page=" + page + "&size=" + pageSize,
				listOf(StrategyModel.class), callback);
	}

	public static void fetchGames(ResultCallback callback) {
		request("games", listOf(GameModel.class), callback);
	}

	public static void getLoveUpList(ResultCallback callback) {
		getChannel(LOVE_UP_CHANNEL, callback);
	}

	public static void getScTimeList(ResultCallback callback) {
		getChannel(SC_TIME_CHANNEL, callback);
	}

	public static void getScoreList(ResultCallback callback) {
		getChannel(SCORE_CHANNEL, callback);
	}

	public static void searchArticles(String keyword, int pageSize, int page, ResultCallback callback) {
		// The parameters take pageSize before page, the reverse of getStrategyList, but the query
		// still sends page first.
		request("search?keyword=" + encode(keyword) + "&page=" + page + "&size=" + pageSize,
				listOf(StrategyModel.class), callback);
	}

	public static void getMomoList(ResultCallback callback) {
		request("momo", listOf(MomoModel.class), callback);
	}

	public static void getWikiFilters(ResultCallback callback) {
		// Filters parse to a single object, not a list, so an empty answer is not turned into
		// null.
		request("wiki/filters", ScreenGlxModel.class, callback);
	}

	/**
	 * A null rarity or attribute is left out of the query, which matches every entry.
	 */
	public static void getWikiList(String rare, String sx, ResultCallback callback) {
		// The first parameter added takes '?' and the second '&': rare only gives wiki?rare=…,
		// both give wiki?rare=…&sx=…, neither gives wiki.
		StringBuilder path = new StringBuilder("wiki");
		String separator = "?";
		if (rare != null) {
			path.append(separator).append("rare=").append(encode(rare));
			separator = "&";
		}
		if (sx != null) {
			path.append(separator).append("sx=").append(encode(sx));
		}
		request(path.toString(), listOf(StrategyModel.class), callback);
	}

	/** The whole of one channel, without paging. */
	private static void getChannel(String channel, ResultCallback callback) {
		request("strategies?channel=" + encode(channel), listOf(StrategyModel.class), callback);
	}

	private static void request(String path, Type type, ResultCallback callback) {
		// Each call starts its own thread, and the callback is posted whenever the answer arrives.
		new Thread(new ApiRequest(getApiRoot() + path, type, callback)).start();
	}

	private static Type listOf(Class<?> itemClass) {
		// A parameterized ArrayList type, so Gson builds items of itemClass and not maps.
		return TypeToken.getParameterized(ArrayList.class, itemClass).getType();
	}

	/**
	 * A null value throws NullPointerException, which is why getWikiList checks for null first.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not reached.
			throw new IllegalStateException(e);
		}
	}
}
