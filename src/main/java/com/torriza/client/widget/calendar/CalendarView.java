/*
 * Keeps month on day 1 of the shown month and rebuilds every day cell from it, both on
 * construction and on each move. A move reports the new year and month with the old month. A tap
 * highlights that cell, clears the earlier highlight and reports the date.
 */
package com.torriza.client.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.client.R;

import java.util.Calendar;

/** A month of days in rows of seven, from Sunday; tapping a day reports it (month 1-based). */
public class CalendarView extends LinearLayout {
	public interface OnCalendarChangeListener {
		void onClickListener(int year, int month, int day, long timeMills);

		void onCalendarChanged(int year, int newMonth, int oldMonth);
	}

	private final Calendar month = Calendar.getInstance();
	private OnCalendarChangeListener listener;
	private TextView selected;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Day 1 is the day fill reads DAY_OF_WEEK from. It also never gets clamped when months are
		// added, as day 31 would in February.
		month.set(Calendar.DAY_OF_MONTH, 1);
		fill();
	}

	public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
		this.listener = listener;
	}

	public void preMonth() {
		move(-1);
	}

	public void nextMonth() {
		move(1);
	}

	/** Lets go of the listener when the screen goes. */
	public void onDetach() {
		listener = null;
	}

	private void move(int months) {
		int oldMonth = month.get(Calendar.MONTH) + 1;
		// Calendar.add carries into the year, so December plus one is January of the next year,
		// reported as month 1 with old month 12.
		month.add(Calendar.MONTH, months);
		fill();
		if (listener != null) {
			listener.onCalendarChanged(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, oldMonth);
		}
	}

	private void fill() {
		removeAllViews();
		selected = null;
		// With SUNDAY as 1, a month that starts on a Wednesday (4) gets 3 blank cells before day
		// 1.
		int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = null;
		for (int cell = 0; cell < blanks + days; cell++) {
			if (cell % 7 == 0) {
				row = new LinearLayout(getContext());
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 16, 0, 16);
			if (cell >= blanks) {
				final int day = cell - blanks + 1;
				tv.setText(String.valueOf(day));
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						select((TextView) v, day);
					}
				});
			}
			row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Pads the last row to seven cells. For example, 3 blanks plus 31 days is 34 cells, and 34
		// % 7 = 6, so one empty cell is added; none is added when the total is a multiple of
		// seven.
		for (int cell = (blanks + days) % 7; cell > 0 && cell < 7; cell++) {
			row.addView(new TextView(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void select(TextView day, int dayOfMonth) {
		if (selected != null) {
			selected.setBackgroundColor(Color.TRANSPARENT);
			selected.setTextColor(Color.BLACK);
		}
		selected = day;
		day.setBackgroundColor(getResources().getColor(R.color.calendar_background));
		day.setTextColor(Color.WHITE);
		if (listener != null) {
			Calendar c = (Calendar) month.clone();
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// The clone leaves month on day 1; timeMills carries the time of day from when the
			// Calendar was created.
			listener.onClickListener(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, dayOfMonth, c.getTimeInMillis());
		}
	}
}
