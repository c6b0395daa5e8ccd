/*
 * Sets up two NumberPickers found in the given view and reads the chosen time from them.
 * initDateTimePicker must run before getHour or getTime, which read the pickers it stores.
 */
package com.torriza.client.widget.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.torriza.client.R;

/** The time wheels of view_time_select: hours 8 to 18 and the quarter hours. */
public class WheelTimeSet {
	static final int START_HOUR = 8;
	static final int END_HOUR = 18;
	static final String[] MINUTES = { "00", "15", "30", "45" };
	private final View view;
	private NumberPicker wvHour;
	private NumberPicker wvMinute;

	public WheelTimeSet(View view) {
		this.view = view;
	}

	public void initDateTimePicker() {
		wvHour = (NumberPicker) view.findViewById(R.id.wv_hour);
		wvHour.setMinValue(START_HOUR);
		wvHour.setMaxValue(END_HOUR);
		wvHour.setValue(9);
		wvMinute = (NumberPicker) view.findViewById(R.id.wv_minute);
		wvMinute.setMinValue(0);
		wvMinute.setMaxValue(MINUTES.length - 1);
		// The minute picker's value is an index into MINUTES, so value 2 shows and returns "30".
		wvMinute.setDisplayedValues(MINUTES);
	}

	public int getHour() {
		return wvHour.getValue();
	}

	/** "H:mm", e.g. "9:30". */
	public String getTime() {
		// The hour is not padded, e.g. hour 18 with index 3 gives "18:45".
		return wvHour.getValue() + ":" + MINUTES[wvMinute.getValue()];
	}
}
