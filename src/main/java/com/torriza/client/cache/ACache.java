/*
 * Stores each value as one file named by its key's hash, holding a decimal expiry time in
 * milliseconds, a newline, then the bytes of a UTF-8 string or a serialized object. Every write
 * ends with trim, which deletes the least recently modified files until the folder fits both
 * limits. Every read checks the expiry first and deletes the file once it has passed.
 */
package com.torriza.client.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache in one folder: one file a key, the oldest dropped past maxSize bytes or maxCount
 * files. A value put with a save time in seconds reads as null once that time has passed.
 */
public class ACache {
	private final File dir;
	private final long maxSize;
	private final int maxCount;

	private ACache(File dir, long maxSize, int maxCount) {
		this.dir = dir;
		this.maxSize = maxSize;
		this.maxCount = maxCount;
		dir.mkdirs();
	}

	public static ACache get(File dir, long maxSize, int maxCount) {
		return new ACache(dir, maxSize, maxCount);
	}

	private File file(String key) {
		// The file name is the key's hashCode in decimal, e.g. key "a" gives file "97"; keys with
		// equal hash codes use the same file.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value, int saveTime) {
		// Seconds become an absolute time in milliseconds, e.g. saveTime 60 at time T stores T +
		// 60000; the 1000L keeps the product in long arithmetic.
		write(key, value.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis() + saveTime * 1000L);
	}

	public void put(String key, Serializable value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// Long.MAX_VALUE as the expiry means the object never expires.
			write(key, bytes.toByteArray(), Long.MAX_VALUE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	private void write(String key, byte[] data, long expiry) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write((expiry + "\n").getBytes("utf-8"));
			out.write(data);
			Files.write(file(key).toPath(), out.toByteArray());
			trim();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private byte[] read(String key) {
		File f = file(key);
		try {
			byte[] all = Files.readAllBytes(f.toPath());
			int nl = 0;
			// A file with no newline makes the index run past the array, and the catch below turns
			// that into null.
			while (all[nl] != '\n') {
				nl++;
			}
			if (Long.parseLong(new String(all, 0, nl, "utf-8")) < System.currentTimeMillis()) {
				f.delete();
				return null;
			}
			return Arrays.copyOfRange(all, nl + 1, all.length);
		} catch (Exception e) {
			return null;
		}
	}

	private void trim() {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		// Starting from the oldest, files are deleted until at most maxCount remain and their
		// total is at most maxSize. For example, maxCount 2 with three files deletes only the
		// oldest if the size already fits.
		for (int i = 0; i < files.length && (files.length - i > maxCount || size > maxSize); i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
