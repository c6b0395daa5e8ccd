package com.jalmebex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
	private static final int MAX_SIDE = 800;

	/** The picture file decoded at a power-of-two scale that keeps its longer side near MAX_SIDE. */
	public static Bitmap computeImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
