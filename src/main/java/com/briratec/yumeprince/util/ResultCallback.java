package com.briratec.yumeprince.util;

/**
 * Result of an ApiClient request, delivered on the main thread.
 */
public interface ResultCallback {
	void onSuccess(Object response, Object... objects);

	void onFailure(Object response, Object... objects);
}
