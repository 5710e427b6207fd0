package com.briratec.yumeprince.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * One GET of ApiClient: reads the UTF-8 JSON answer into the given type off the main thread and
 * hands the result to the main thread.
 */
class ApiRequest implements Runnable {
	final String url;
	final Type type;
	final ResultCallback callback;

	ApiRequest(String url, Type type, ResultCallback callback) {
		this.url = url;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void run() {
		Object result;
		boolean success;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A timeout is an IOException and ends in onFailure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			// The body is read as UTF-8 whatever charset the server names; an error status (400
			// and above) makes getInputStream throw IOException.
			Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
			try {
				// Gson returns null for an empty body, which also reaches onSuccess as null.
				result = new Gson().fromJson(reader, type);
			} finally {
				reader.close();
			}
			// An empty list is reported as null, which the screens take as "no results".
			if (result instanceof List && ((List) result).isEmpty()) {
				result = null;
			}
			success = true;
		} catch (IOException e) {
			// The failure result is the exception's text, not the exception itself.
			result = e.toString();
			success = false;
		} catch (JsonParseException e) {
			result = e.toString();
			success = false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The result is posted after disconnect, so the callback runs on the main thread once the
		// connection is closed.
		new Handler(Looper.getMainLooper()).post(new ApiResponse(callback, result, success));
	}
}
