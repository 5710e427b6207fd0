package com.briratec.yumeprince.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its view; posted to the main thread by ImageLoadTask.
 */
class ImageSetter implements Runnable {
	final ImageView imageView;
	final Bitmap bitmap;

	ImageSetter(ImageView imageView, Bitmap bitmap) {
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// setImageBitmap touches the view, so this must run on the main thread.
		imageView.setImageBitmap(bitmap);
	}
}
