package com.briratec.yumeprince.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Image views whose picture is fetched from a URL.
 */
public class ImageLoader {

	/**
	 * A full-size ImageView (FIT_XY) that shows the image at url once it has loaded; the image is
	 * fetched off the main thread.
	 */
	public static ImageView createImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The fetch runs on its own thread so the view can be returned and laid out at once; it
		// stays empty until the image arrives.
		new Thread(new ImageLoadTask(imageView, url)).start();
		return imageView;
	}
}
