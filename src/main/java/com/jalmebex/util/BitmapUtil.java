package com.jalmebex.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
	/** Writes the bitmap as dir/name.png and tells the gallery about it; recycle frees it after. */
	public static boolean saveImageToGallery(Context context, Bitmap bitmap, String name, String dir, boolean recycle) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			if (recycle) {
				bitmap.recycle();
			}
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
