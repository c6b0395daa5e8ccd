/*
 * Wraps one ACache stored at Constant.CACHE_FILE_KEYCACHE, created on first use and shared, for
 * string lookup and timed string storage with 1 MiB and 16-file limits.
 */
package com.torriza.client.cache;

import com.torriza.client.Constant;

import java.io.File;

public class KeyCache {

	private static final long SIZELIMIT = 1024*1024;
	private static final int COUNTLIMIT = 16;
	private ACache mCache = null;
	public static KeyCache keycache = null;

	private KeyCache() {
		File file = new File(Constant.CACHE_FILE_KEYCACHE);
		mCache = ACache.get(file, SIZELIMIT, COUNTLIMIT);
	}
	
	public static KeyCache getInstance() {
		if (keycache == null) {
			keycache = new KeyCache();
		}
		return keycache;
	}

	public String get(String key) {
		return mCache.getAsString(key);
	}

	/**
	 * savetime is handed unchanged to ACache.put as the entry's save time.
	 */
	public void put(String key, String value, int savetime) {
		mCache.put(key, value, savetime);
	}
}
