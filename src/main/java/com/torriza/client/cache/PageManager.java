/*
 * Keeps an ordered, serializable list of page keys with a read cursor, mCurrent, which
 * getFirstPage resets to zero and getNextPage advances. Keys are added by replacing all of them,
 * inserting at the front or appending. When putFirstPage, insertPage or clear drop a key, the
 * caller's delPageListener is told so it can release the data behind it.
 */
package com.torriza.client.cache;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * PageManager用于管理页面，传入的key只是缓存的数据的key，Page里
 * 包含的是缓存相关信息。PageCache代表页数据流，其中包括首次缓存过来
 * 的数据，插入的数据和加到序列末尾的数据。加到末尾的数据最多保留mMaxPage页（默认五页）。
 *
 */
public class PageManager implements Serializable {

	private static final long serialVersionUID = -9050726711585916368L;
	private String mKey = null;
	/**
	 * Page cap used by addPage and, multiplied by ten, by insertPage.
	 */
	private int mMaxPage = 5;
	private int mCurrent = 0;
	List<Page> mPages = null;
	
	public interface delPageListener {
		public void onDelelte(String key);
	}
	
	class Page implements Serializable {
		private static final long serialVersionUID = 973231616010313508L;
		private String m_key;
		public Page(String key) {
			m_key = key;
		}
		public String getKey() {
			return m_key;
		}
	}
	
	public PageManager(String key) {
		mKey = key;
		mMaxPage = 5;
		mPages = new LinkedList<Page>();
	}
	
	public PageManager(String key, int page) {
		mKey = key;
		mMaxPage = page;
		mPages = new LinkedList<Page>();
	}
	
	public String getKey() {
		return mKey;
	}
	
	public String getFirstPage() {
		String key = null;
		mCurrent = 0;
		if (mCurrent >= mPages.size()){
			key = null;
		} else {
			key = mPages.get(mCurrent).m_key;
		}
		return key;
	}
	
	/**
	 * 获取缓存的下一页的key
	 * @return
	 */
	public String getNextPage() {
		String key = null;
		// The cursor is incremented even past the end, so repeated calls keep returning null until
		// getFirstPage, putFirstPage, insertPage or clear resets it.
		mCurrent ++;
		if (mCurrent >= mPages.size()) {
			key = null;
		} else {
			key = mPages.get(mCurrent).getKey();
		}
		return key;
	}
	
	/**
	 * 将相应的状态刷新到首页
	 * @param key
	 * @param listener
	 */
	public void putFirstPage(String key, delPageListener listener) {
		mCurrent = 0;
		for (Page page : mPages) {
			listener.onDelelte(page.getKey());
		}
		mPages.clear();
		mPages.add(new Page(key));
	}
	
	public void insertPage(String key, delPageListener listener) {
		int size = mPages.size();
		mCurrent = 0;
		mPages.add(0,new Page(key));
		
		// size is the count before the insert, so with mMaxPage 5 a list of 50 becomes 51 and the
		// page now at index 50, the old last one, is dropped, leaving 50.
		if (size >= mMaxPage * 10) {
			listener.onDelelte(mPages.get(size).getKey());
			mPages.remove(size);
		}
	}
	
	/**
	 * 添加一页缓存数据，已达到上限时不再添加
	 * @param key
	 */
	public void addPage(String key) {
		if (mPages.size() >= mMaxPage) {
		} else {
			mPages.add(new Page(key));
		}
	}
	
	public int pageSize() {
		return mPages.size();
	}
	
	/**
	 * 删除掉不可用的key，可能是缓存过期、文件无效或文件被删除
	 * @param key
	 */
	public void delPage(String key) {
		Iterator<Page> iterator = mPages.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			Page page = iterator.next();
			if (page.getKey().equals(key)) {
				iterator.remove();
				// The pages after it move up one, so the cursor moves with them.
				if (index <= mCurrent) {
					mCurrent--;
				}
			} else {
				index++;
			}
		}
	}
	
	/**
	 * 全部清除掉
	 * @param listener
	 */
	public void clear(delPageListener listener) {
		mCurrent = 0;
		for (Page page : mPages) {
			listener.onDelelte(page.getKey());
		}
		mPages.clear();
	}
}
