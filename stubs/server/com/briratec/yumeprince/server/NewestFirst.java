/*
 * Part of the stand-in for the app's content server, which can't be had (see ContentServer).
 */
package com.briratec.yumeprince.server;

import com.google.gson.JsonObject;

import java.util.Comparator;

/**
 * Orders articles by create_time ("yyyy-MM-dd HH:mm:ss", so text order is time order), newest
 * first.
 */
class NewestFirst implements Comparator<JsonObject> {
	@Override
	public int compare(JsonObject a, JsonObject b) {
		return b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString());
	}
}
