/*
 * Draws the 27 index labels evenly spaced from top to bottom and turns touches into the label
 * under the finger. Each label is reported once per change while the finger moves.
 */
package com.torriza.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The letter index at the side of a list: touching a letter reports it. */
public class MyLetterListView extends View {
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int chosen = -1;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slice, e.g. height 540 gives slices of 20, text size 16, and
		// "#" drawn on baseline 16.
		float h = getHeight() / (float) LETTERS.length;
		paint.setTextSize(h * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, y 45 in a height of 540 gives 45/540*27 = 2.25, truncated to 2, which is
		// "B".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Lifting or cancelling resets chosen, so touching the same letter again reports it again.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
		} else if (index != chosen && index >= 0 && index < LETTERS.length) {
			chosen = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Returning true keeps the move and up events coming to this view.
		return true;
	}
}
