/*
 * Downloads one image on a worker thread and hands it to ImageSetter on the main thread, since
 * views may only be changed there. The URL first goes through FileUtils.encodeUrl, so spaces and
 * non-ASCII characters do not break URL parsing.
 */
package com.briratec.yumeprince.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches and decodes one image, then sets it on the main thread; a failure leaves the view empty.
 */
class ImageLoadTask implements Runnable {
	final ImageView imageView;
	final String url;

	ImageLoadTask(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(FileUtils.encodeUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			// decodeStream returns null for data it cannot decode, and then nothing is posted.
			if (bitmap != null) {
				new Handler(Looper.getMainLooper()).post(new ImageSetter(imageView, bitmap));
			}
		} catch (IOException e) {
			// MalformedURLException is an IOException, so a bad URL is logged here as well.
			Log.w("ImageLoader", "image not loaded: " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
