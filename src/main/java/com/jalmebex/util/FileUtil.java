package com.jalmebex.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {
	/** The external storage's root, or "" when it is not mounted. */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	public static boolean copyFile(String from, String to) {
		try {
			File dest = new File(to);
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			Files.copy(new File(from).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static byte[] toByteArray(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}
}
