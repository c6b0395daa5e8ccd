/*
 * Holds the rows of a list screen. setData replaces the whole list and addData appends a page;
 * both call notifyDataSetChanged so the list view redraws. The position doubles as the row id.
 */
package com.torriza.client.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over list; subclasses make the rows. */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected List<T> list = new ArrayList<T>();

	/** Shows data instead of what was shown; null shows nothing. */
	public void setData(List<T> data) {
		// The caller's list is kept itself, not copied, so a later addData appends into that same
		// list object.
		list = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	/** Shows data after what is shown (the next page). */
	public void addData(List<T> data) {
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
