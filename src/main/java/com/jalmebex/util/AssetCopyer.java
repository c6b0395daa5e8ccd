package com.jalmebex.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the files of the app's assets into its files folder, once each. */
public class AssetCopyer {
	private final Context context;

	public AssetCopyer(Context context) {
		this.context = context;
	}

	public void copy() throws IOException {
		String[] names = context.getAssets().list("");
		if (names == null) {
			return;
		}
		for (String name : names) {
			File dest = new File(context.getFilesDir(), name);
			if (dest.exists()) {
				continue;
			}
			InputStream in;
			try {
				in = context.getAssets().open(name);
			} catch (IOException folder) {
				continue;
			}
			dest.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		}
	}
}
