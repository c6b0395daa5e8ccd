/*
 * Lets the user pick an appointment date on a calendar and a time on a wheel popup, and exposes
 * both as strings through getSelectedDate and getSelectedTime. The layout is inflated at once, but
 * its content view is added and wired 500 ms later through handler, which also captures today's
 * date into the cur and sel fields. Calendar taps go through the listener set in that deferred
 * setup; it enforces the booking window and, once the popup exists, the same-day hour rules.
 * Accepted picks update strDate and the labels through refreshSelDate. The time popup and
 * WheelTimeSet are built on the first tap on the time row and then reused; its OK button repeats
 * the same-day checks before storing strTime.
 */
package com.torriza.client.fragment.home.appointment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.widget.calendar.CalendarView;
import com.torriza.client.widget.wheelview.WheelTimeSet;
import com.jalmebex.util.DateUtil;
import com.jalmebex.util.ToastUtils;

import java.util.Calendar;

public class AppointmentStepDate extends MyBaseFragment implements OnClickListener {
	private ViewGroup view;
	private View mainView;
	private Button btnSubmit;
	private View timeView;
	private Button btnPopCancel;
	private Button btnPopOK;
	private PopupWindow popup;
	private TextView tvYear;
	private TextView tvDay;
	private TextView tvTime;
	private TextView tvPreMonth;
	private TextView tvNextMonth;
	private TextView tvDateTitle;
	private View layoutTime;
	private CalendarView calendarView;
	/**
	 * Today's date, captured once when the deferred setup runs; the month is 1-based.
	 */
	private int curYear;
	private int curMonth;
	private int curDay;
	/**
	 * Date of the last accepted calendar pick; it starts equal to today.
	 */
	private int selYear;
	private int selMonth;
	private int selDay;
	private WheelTimeSet wheelTimeSet;
	/**
	 * strDate is preset to today by the deferred setup, so getSelectedDate returns today without
	 * any tap; strTime stays empty until the popup's OK accepts a time.
	 */
	private String strDate = "";
	private String strTime = "";

	private OnSubmitClickListener submitClickListener;

	/**
	 * Built with no looper argument, so it posts to the looper of the thread that creates the
	 * fragment; here it only delays the setup in initView.
	 */
	private Handler handler = new Handler() {
	};

	public interface OnSubmitClickListener {
		void onClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and cached, so the deferred setup and all selection state
		// survive later onCreateView calls; a cached view goes through removeFromParent before it
		// is returned again.
		if (view == null) {
			view = (ViewGroup) inflater.inflate(R.layout.fragment_appointment_step_date, container, false);
			initView();
		} else {
			removeFromParent(view);
		}

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// calendarView is still null if the fragment detaches before the 500 ms setup has run.
		if (calendarView != null)
			calendarView.onDetach();
	}

	// Booking window of 15 days, in seconds
	private static final long MAX_DAY = 15 * 86400;

	private void initView() {
		// Until this runnable runs, mainView, calendarView and the text views are null; the click
		// listeners that reach them are also only attached here, so no tap can arrive earlier.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mainView = View.inflate(mActivity, R.layout.view_appointment_date, null);
				view.addView(mainView);
				btnSubmit = (Button) mainView.findViewById(R.id.btn_submit);
				btnSubmit.setOnClickListener(AppointmentStepDate.this);
				layoutTime = mainView.findViewById(R.id.layout_time);
				layoutTime.setOnClickListener(AppointmentStepDate.this);
				tvYear = (TextView) mainView.findViewById(R.id.tv_year);
				tvDay = (TextView) mainView.findViewById(R.id.tv_day);
				tvTime = (TextView) mainView.findViewById(R.id.tv_time);
				tvPreMonth = (TextView) mainView.findViewById(R.id.pre_month);
				tvNextMonth = (TextView) mainView.findViewById(R.id.next_month);
				tvDateTitle = (TextView) mainView.findViewById(R.id.tv_month);
				calendarView = (CalendarView) mainView.findViewById(R.id.calendarview);

				tvPreMonth.setOnClickListener(AppointmentStepDate.this);
				tvNextMonth.setOnClickListener(AppointmentStepDate.this);
				calendarView.setOnCalendarChangeListener(new CalendarView.OnCalendarChangeListener() {

					@Override
					public void onClickListener(int year, int month, int day, long timeMills) {
						// Both values are seconds, so the difference counts days times 86400: a
						// pick 14 days ahead gives 1,209,600 and passes, while 15 days ahead gives
						// 1,296,000, equal to MAX_DAY, and is refused, keeping the previous
						// selection.
						long selTime = DateUtil.getSeconds(year, month, day);
						long currentTime = DateUtil.getSeconds(curYear, curMonth, curDay);
						long c = selTime - currentTime;
						if(c >= MAX_DAY ){
							ToastUtils.showText(mActivity, "目前只能预订15天之内的陪诊", Toast.LENGTH_LONG, true);
							return;
						}
						
						
						// This check runs only once the time popup has created wheelTimeSet. For
						// today it refuses what the popup's OK refuses: booking closes at 15:30,
						// and the picked hour must be above the current hour + 3; at 13:xx that
						// means 17 or later.
						if (wheelTimeSet != null && (selTime - currentTime) == 0) {
							Calendar now = Calendar.getInstance();
							int curHour = now.get(Calendar.HOUR_OF_DAY);
							if ((curHour == 15 && now.get(Calendar.MINUTE) > 30) || curHour >= 16) {
								ToastUtils.showText(mActivity, "今天已不能预约陪诊", Toast.LENGTH_LONG, true);
								return;
							}else if (wheelTimeSet.getHour() <= (curHour + 3)) {
								ToastUtils.showText(mActivity, "今天只能预约" + (curHour + 3 + 1) + "点之后的陪诊", Toast.LENGTH_LONG, true);
								return;
							}
						}

						// Only accepted picks get here; strDate is year-month-day built from the
						// calendar's arguments, with no zero padding.
						strDate = year + "-" + month + "-" + day;
						selYear = year;
						selMonth = month;
						selDay = day;
						refreshSelDate();
					}

					@Override
					public void onCalendarChanged(int year, int newMonth, int oldMonth) {
						// Paging months only changes the title and leaves the selection as it was.
						tvDateTitle.setText(year + "年 " + newMonth + "月");
					}
				});

				// Calendar.MONTH counts from 0, hence the +1 so that curMonth matches the 1-based
				// months shown in the title.
				Calendar curDate = Calendar.getInstance();
				curYear = selYear = curDate.get(Calendar.YEAR);
				curMonth = selMonth = curDate.get(Calendar.MONTH) + 1;
				curDay = selDay = curDate.get(Calendar.DATE);
				strDate = curYear + "-" + curMonth + "-" + curDay;

				tvDateTitle.setText(curYear + "年 " + curMonth + "月");
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_time:
			initPopup();
			break;

		case R.id.btn_submit:
			// Submitting only notifies the listener; the caller reads the choice back through
			// getSelectedDate and getSelectedTime.
			if (submitClickListener != null) {
				submitClickListener.onClick();
			}
			break;
		case R.id.pre_month:
			calendarView.preMonth();
			break;
		case R.id.next_month:
			calendarView.nextMonth();
			break;
		}

	}

	public String getSelectedDate() {
		return strDate;
	}

	/**
	 * Empty until the popup's OK accepts a time.
	 */
	public String getSelectedTime() {
		return strTime;
	}

	private void initPopup() {
		// Built on the first tap only; from then on wheelTimeSet is non-null, which turns on the
		// same-day check in the calendar listener.
		if (timeView == null) {
			timeView = View.inflate(getActivity(), R.layout.view_time_select, null);
			wheelTimeSet = new WheelTimeSet(timeView);
			wheelTimeSet.initDateTimePicker();
			btnPopCancel = (Button) timeView.findViewById(R.id.btn_cancel);
			btnPopOK = (Button) timeView.findViewById(R.id.btn_ok);
			btnPopCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});

			btnPopOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String c = curYear + "-" + curMonth + "-" + curDay;
					String s = selYear + "-" + selMonth + "-" + selDay;
					// A spacing of 0 means the selected date is today, the only case that checks
					// the clock.
					int i = DateUtil.spaceDays(c, s);
					if (i == 0) {
						Calendar calendar = Calendar.getInstance();
						int hour = calendar.get(Calendar.HOUR_OF_DAY);
						int mintue = calendar.get(Calendar.MINUTE);
						// At 15:30 booking is still open, because the minute must exceed 30; at
						// 15:31 or any time from 16:00 it is closed.
						if ((hour == 15 && mintue > 30) || hour >= 16) {
							ToastUtils.showText(mActivity, "今天已不能预约陪诊", Toast.LENGTH_LONG, true);
							popup.dismiss();
							return;
						} else if (wheelTimeSet.getHour() <= (hour + 3)) {
							if (wheelTimeSet.getHour() == 18 && hour == 15) {
								ToastUtils.showText(mActivity, "今天只能预约18:45的陪诊", Toast.LENGTH_LONG, true);
							} else {
								ToastUtils.showText(mActivity, "今天只能预约" + (hour + 3 + 1) + "点之后的陪诊", Toast.LENGTH_LONG, true);
							}
							// A refused time leaves tvTime and strTime as they were.
							popup.dismiss();
							return;
						}
					}

					tvTime.setText(wheelTimeSet.getTime());
					// strTime is read back from the label, so the stored value always equals the
					// shown text.
					strTime = tvTime.getText().toString();
					popup.dismiss();
				}
			});
		}

		// Built once and reused on every later tap; 0xb0000000 is a semi-transparent black
		// background, and touches outside do not dismiss it.
		if (popup == null) {
			popup = new PopupWindow(getActivity());
			popup.setWidth(LayoutParams.MATCH_PARENT);
			popup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
			popup.setFocusable(true);
			popup.setHeight(LayoutParams.WRAP_CONTENT);
			popup.setOutsideTouchable(false);
			popup.setContentView(timeView);
			popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		}

		popup.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void refreshSelDate() {
		String c = curYear + "-" + curMonth + "-" + curDay;
		String s = selYear + "-" + selMonth + "-" + selDay;
		// Labels the offset: 0 is today, 1 tomorrow, 2 the day after, and any other count n shows
		// as n followed by the days-later suffix, for example 9 days ahead.
		int i = DateUtil.spaceDays(c, s);
		switch (i) {
		case 0:
			tvYear.setText("今天");
			break;
		case 1:
			tvYear.setText("明天");
			break;
		case 2:
			tvYear.setText("后天");
			break;
		default:
			tvYear.setText(i + "天后");
			break;
		}

		// The day label shows month-day without the year.
		tvDay.setText(selMonth + "-" + selDay);
	}

	public void setOnSubmitClickListener(OnSubmitClickListener submitClickListener) {
		this.submitClickListener = submitClickListener;
	}

}
