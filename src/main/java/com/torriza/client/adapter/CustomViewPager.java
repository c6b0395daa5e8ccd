/*
 * A ViewPager whose paging can be turned off with setSlideEnabled. While paging is off, both touch
 * hooks return false, so the pager neither intercepts its children's touches nor scrolls itself.
 * Paging starts enabled.
 */
package com.torriza.client.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private boolean mSlidenabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setSlideEnabled(boolean enabled) {
		mSlidenabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mSlidenabled) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mSlidenabled) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
