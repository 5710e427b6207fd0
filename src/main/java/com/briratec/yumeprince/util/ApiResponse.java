package com.briratec.yumeprince.util;

/**
 * Runs on the main thread and passes an ApiRequest result to its callback.
 */
class ApiResponse implements Runnable {
	final ResultCallback callback;
	final Object result;
	final boolean success;

	ApiResponse(ResultCallback callback, Object result, boolean success) {
		this.callback = callback;
		this.result = result;
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			// Only the result is passed; the varargs objects are always empty from here.
			callback.onSuccess(result);
		} else {
			callback.onFailure(result);
		}
	}
}
