/*
 * Stores a sequence of text pages in an ACache directory named by getCachePath, each under a
 * random 16-character key. A PageManager holding the key order and read cursor is saved in the
 * same cache under the path string. Each read or change writes it back, so the order survives a
 * restart and the constructors restore it.
 */
package com.torriza.client.cache;

import android.util.Log;

import com.torriza.client.Constant;
import com.torriza.client.util.CharacterUtils;

import java.io.File;

public abstract class PageCache {

	private static final long SIZELIMIT = 1024*1024;
	private static final int COUNTLIMIT = 16;
	private static final int KEYLENGTH = 16;
	
	private ACache mCache = null;
	private PageManager mPageManager = null;
	
	/**
	 * Removes the cached data for each page key PageManager discards, keeping page data and key
	 * list in step.
	 */
	private PageManager.delPageListener listener = new PageManager.delPageListener() {
		
		@Override
		public void onDelelte(String key) {
			mCache.remove(key);
		}
	};
	
	public PageCache(long maxsize, int maxcount) {
		File file = new File(Constant.CACHE_FILE_PATH + getCachePath());
		mCache = ACache.get(file, maxsize, maxcount);
		mPageManager = (PageManager) mCache.getAsObject(getCachePath());
		if (mPageManager == null) {
			mPageManager = new PageManager(getCachePath());
		}
	}
	
	/**
	 * Uses the default 1 MiB and 16-file limits; nPage only sets the cap of a newly created
	 * PageManager, while a saved manager keeps its own.
	 */
	public PageCache(int nPage) {
		File file = new File(Constant.CACHE_FILE_PATH + getCachePath());
		mCache = ACache.get(file, SIZELIMIT, COUNTLIMIT);
		mPageManager = (PageManager) mCache.getAsObject(getCachePath());
		if (mPageManager != null) {
			Log.e("PageCache:", "PageCache size:" + Long.toString(mPageManager.pageSize()));
		}
		if (mPageManager == null) {
			mPageManager = new PageManager(getCachePath(), nPage);
		}
	}
	
	/**
	 * Called from both constructors, so it must return its path without relying on subclass
	 * fields.
	 */
	public abstract String getCachePath();
	
	//加载首页
	public String getFirstPage() {
		String result = null;
		String key = null;
		key = mPageManager.getFirstPage();
		if (key == null) return null;
		// The cursor reset by getFirstPage is saved before the data is read.
		mCache.put(mPageManager.getKey(), mPageManager);
		result = mCache.getAsString(key);
		if (result == null) {
			//首页都加载不出来，表示所有页均异常
			mPageManager.clear(listener);
			mCache.put(mPageManager.getKey(),mPageManager);
		}
		return result;
	}
	
	/**
	 * 获取数据的下一页数据，如果存在缓存不可用时，则释放掉无效缓存
	 * @return
	 */
	public String getNextPage() {
		String result = null;
		String key = null;
		boolean isneedupate = false;
		// Walks forward past pages whose data is gone, deleting each such key, until a readable
		// page is found or the list ends with null.
		while(true) {
			key = mPageManager.getNextPage();
			if (key == null) return null;
			mCache.put(mPageManager.getKey(), mPageManager);
			result = mCache.getAsString(key);
			if (result != null) {
				break;
			} else {
				mPageManager.delPage(key);
				isneedupate = true;
			}
		} 
		if (isneedupate) {
			mCache.put(mPageManager.getKey(), mPageManager);
		}
		return result;
	}
	
	public  void putFirstPage(String str) {
		String key = CharacterUtils.getRandomString(KEYLENGTH);
		// 30 * 24 * 3600 seconds is 2,592,000, that is thirty days.
		mCache.put(key, str, 30 * 24 * 3600);
		mPageManager.putFirstPage(key, listener);
		mCache.put(mPageManager.getKey(), mPageManager);
		Log.e("PageCache:","putFirstPage mPageManager" + " LOAD " + "1" +" size:" + Long.toString(mPageManager.pageSize()));
	}
	
	public  void insertPage(String str) {
		String key = CharacterUtils.getRandomString(KEYLENGTH);
		mCache.put(key, str, 30 * 24 * 3600);
		mPageManager.insertPage(key, listener);
		mCache.put(mPageManager.getKey(), mPageManager);
		Log.e("PageCache:","insertPage mPageManager" + " LOAD " + "1" +" size:" + Long.toString(mPageManager.pageSize()));
	}
	
	public void addPage(String str) {
		String key = CharacterUtils.getRandomString(KEYLENGTH);
		mCache.put(key, str, 30 * 24 * 3600);
		// Appends at the end, unlike putFirstPage, which replaces all pages, and insertPage, which
		// puts the page first.
		mPageManager.addPage(key);
		mCache.put(mPageManager.getKey(), mPageManager);
		Log.e("PageCache:","addPage mPageManager" + " LOAD " + "1" +" size:" + Long.toString(mPageManager.pageSize()));
	}
}
