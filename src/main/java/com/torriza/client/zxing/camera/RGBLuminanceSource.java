/*
 * Loads a picture file into a Bitmap, copies its pixels into zxing's own RGBLuminanceSource, and
 * answers every row and matrix request from that copy.
 */
package com.torriza.client.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.File;
import java.io.FileNotFoundException;

/** The luminance of a picture file, for zxing to decode a code in it. */
public class RGBLuminanceSource extends LuminanceSource {
	private final com.google.zxing.RGBLuminanceSource source;

	public RGBLuminanceSource(String path) throws FileNotFoundException {
		// The static decode runs before the private constructor, so a missing or undecodable file
		// throws before any pixels are read.
		this(decode(path));
	}

	private RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		source = new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
	}

	private static Bitmap decode(String path) throws FileNotFoundException {
		// A null path, a path that is not a file, or a file BitmapFactory cannot decode all end as
		// FileNotFoundException.
		Bitmap bitmap = path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new FileNotFoundException(path);
		}
		return bitmap;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return source.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return source.getMatrix();
	}
}
