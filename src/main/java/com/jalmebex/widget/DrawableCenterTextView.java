/*
 * Draws the text together with its left and right compound drawables as one block centered across
 * the view's width. onDraw measures the block, adjusts the right padding when a right drawable is
 * present, shifts the canvas by half the free width and then lets TextView draw as usual.
 */
package com.jalmebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 计算leftDrawable,rightDrawable的总宽度, 设置 padding使leftDrawable,topDrawable,right,bottomDrawable,text居中
 * 
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context) {
		super(context);
	}
	private int paddingRight;

	@Override
	protected void onDraw(Canvas canvas) {

		// The array holds four slots in the order left, top, right, bottom, and a null slot means
		// there is no drawable on that side.
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			
			int dp = getCompoundDrawablePadding();
			
			Paint textPaint = getPaint();
			// The whole text is measured as a single line with the view's own paint, so wrapped
			// text is treated as one long line.
			float textWidth = textPaint.measureText(getText().toString());
		
			// The compound padding is counted once, even when no drawable is set.
			float bodyWidth = textWidth + dp;
			
			boolean has_right = false;
			for (int i = 0, len = drawables.length; i < len; i++) {
				Drawable d = drawables[i];
				if (d == null) {
					continue;
				}
				// Slot 2 is the right drawable.
				if(i == 2){
					has_right = true;
				}
				// Top and bottom drawables sit above and below the text and add no width.
				if(i % 2 == 0)
					bodyWidth += d.getIntrinsicWidth();
			}
			
			if(has_right)
			{
				// The right padding is set to the space left over, so TextView draws the right
				// drawable just after the block rather than at the view's edge.
				setPadding(getPaddingLeft(), getPaddingTop(), (int) (getWidth() - bodyWidth), getPaddingBottom());
			}else{
				setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
			}
			// Example: width 300, text 100, padding 10 and a left drawable 20 wide give a body of
			// 130, so the canvas moves right by (300 - 130) / 2 = 85.
			float bodyX = (getWidth() - bodyWidth) / 2;
			canvas.translate(bodyX, 0);
		}
		super.onDraw(canvas);
	}
}
