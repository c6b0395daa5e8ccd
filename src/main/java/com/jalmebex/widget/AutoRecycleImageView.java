package com.jalmebex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 添加了异常捕捉，区分普通Bitmap与需要自动回收的特殊Bitmap（所占内存较大或临时资源） 
 * 在设置Bitmap时，把设置了需要回收标志的图片进行回收处理，省去手动编写回收代码。 
 *
 */
public class AutoRecycleImageView extends ImageView {

	/**
	 * Bitmap this view owns and recycles when it is replaced. It is null when the current image
	 * belongs to the caller.
	 */
	protected Bitmap mBmp = null;

	/**
	 * True while the view holds a bitmap that it will recycle itself.
	 */
	public boolean hasRecycledBmp() {
		return (mBmp != null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (RuntimeException e) {
			// 绘制已回收的Bitmap时忽略异常
		}
	}

	public AutoRecycleImageView(Context context) {
		super(context);
	}


	public AutoRecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/** 正常Resource中的资源不应该手动进行回收，因为无法确定是否被系统资源使用中. */
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if(mBmp != null) {
			mBmp.recycle();
			mBmp = null;
		}
	}
	
	/**
	 * The old owned bitmap is recycled only after the new image is set, so the view never draws it
	 * again. With forAutoRecycle false, the caller keeps the bitmap and must recycle it.
	 */
	public void setImageBitmap(Bitmap bm, boolean forAutoRecycle) {
		// The same owned bitmap set again is not the old one, so it is not recycled.
		if(mBmp == bm) {
			mBmp = null;
		}
		super.setImageBitmap(bm);
		
		if(mBmp != null) {
			mBmp.recycle();
			mBmp = null;
		}
		
		if(forAutoRecycle) {
			mBmp = bm;
		} else {
			mBmp = null;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageBitmap(bm, false);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if(mBmp != null) {
			if(!mBmp.isRecycled()) {
				mBmp.recycle();
			}
			mBmp = null;
		}
	}
	
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if(mBmp != null) {
			mBmp.recycle();
			mBmp = null;
		}
	}	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The owned bitmap is kept: a view attached again, as a reused list row, still draws it.
	}
	
	
}
