/*
 * Drives MainActivity's booking flow from the home "book now" button. A patient is added and
 * chosen, a hospital picked, then a day within the allowed range and a time, reaching the confirm
 * screen. From there the order success screen offers payment by WeChat or by card. bookToHospital
 * and bookToConfirm build on startLoggedIn and on each other, so each test starts from the step it
 * checks. The server data decides hospitals, cities, meals, prices and card states. Scanner and
 * payment activities are built with next, and their results fed back to MainActivity through
 * receiveResult.
 */
package com.torriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmebex.util.ZXingUtil;
import com.torriza.client.entity.ECard;
import com.torriza.client.widget.calendar.CalendarView;
import com.torriza.client.wxapi.WXPayEntryActivity;
import com.torriza.client.zxing.ScanNurseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class AppointmentTest extends AppTest {

	/** Adds a patient through FragmentAddPerson, opened from the screen's add button. */
	static void addPatient(MainActivity main, int addButton, int container) throws Exception {
		// The add form is a fragment inside MainActivity, so its fields are looked up on the
		// activity. et_cardid appearing and disappearing marks the form opening and closing.
		click(main, addButton);
		waitFor(() -> main.findViewById(R.id.et_cardid) != null);
		type(main, R.id.et_name, "张三");
		type(main, R.id.et_tel, "13900000001");
		click(main, R.id.tv_cardid_type);
		// The document-type chooser is a dialog; tv_sfz picks its option before the number is
		// typed.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sfz).performClick();
		type(main, R.id.et_cardid, "110101199003077512");
		click(main, R.id.btn_add);
		waitFor(() -> main.findViewById(R.id.et_cardid) == null);
	}

	static void row(View list, int position) throws Exception {
		// Rows exist only once the adapter has laid them out, so this waits for at least position
		// + 1 children.
		waitFor(() -> ((ListView) list).getChildCount() > position);
		((ListView) list).getChildAt(position).performClick();
	}

	/** Picks the day `days` from today on the calendar, then turns back to this month. */
	static void pickDay(MainActivity main, int days) {
		Calendar day = Calendar.getInstance();
		// Clicks next_month from the current month until the target month shows, counting the
		// clicks. Example: on the 25th with days 20, the target lies next month, so next_month is
		// clicked once and moved is 1. From December, (11 + 1) % 12 wraps to 0 for January.
		int month = day.get(Calendar.MONTH);
		day.add(Calendar.DATE, days);
		int moved = 0;
		for (int m = month; m != day.get(Calendar.MONTH); m = (m + 1) % 12, moved++) {
			click(main, R.id.next_month);
		}
		CalendarView calendar = (CalendarView) main.findViewById(R.id.calendarview);
		for (int r = 0; r < calendar.getChildCount(); r++) {
			ViewGroup week = (ViewGroup) calendar.getChildAt(r);
			for (int c = 0; c < week.getChildCount(); c++) {
				// Every cell in every week row whose text equals the day number is clicked.
				if (String.valueOf(day.get(Calendar.DATE)).equals(((TextView) week.getChildAt(c)).getText().toString())) {
					week.getChildAt(c).performClick();
				}
			}
		}
		// Turning back the same number of months restores the shown month, so the next pickDay
		// again counts from the current month.
		for (; moved > 0; moved--) {
			click(main, R.id.pre_month);
		}
	}

	/** Logs in, then books through the patient step and picks the first hospital. */
	MainActivity bookToHospital() throws Exception {
		MainActivity main = startLoggedIn();
		click(main, R.id.tv_now);
		waitFor(() -> main.findViewById(R.id.btn_appointment) != null);
		click(main, R.id.btn_appointment);
		waitFor(() -> main.findViewById(R.id.tv_add) != null);
		assertEquals("北京", title(main));
		addPatient(main, R.id.tv_add, R.id.home_layout);
		// The freshly added patient is the first row, and choosing it brings up the hospital list.
		row(main.findViewById(R.id.listview_patient), 0);
		waitFor(() -> main.findViewById(R.id.listview_hospital).isShown());
		row(main.findViewById(R.id.listview_hospital), 0);
		return main;
	}

	/** Logs in, then books through the three steps up to the confirm screen. */
	MainActivity bookToConfirm() throws Exception {
		MainActivity main = bookToHospital();
		waitFor(() -> main.findViewById(R.id.calendarview) != null && main.findViewById(R.id.calendarview).isShown());
		// 20 days lies past the allowed range, so the calendar refuses it with a toast; 1 day
		// (tomorrow) is accepted.
		pickDay(main, 20);
		assertEquals("目前只能预订15天之内的陪诊", toast());
		pickDay(main, 1);
		click(main, R.id.layout_time);
		// The time picker is a popup window; confirming without turning it keeps its first value,
		// 9:00.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
		assertEquals("9:00", ((TextView) main.findViewById(R.id.tv_time)).getText().toString());
		// Submitting needs the meal list loaded from the server first.
		waitFor(() -> MyApplication.mealList != null);
		click(main, R.id.btn_submit);
		waitFor(() -> main.findViewById(R.id.et_invoice_name) != null);
		return main;
	}

	@Test
	public void bookingReachesTheSuccessScreen() throws Exception {
		MainActivity main = bookToConfirm();
		// Hospital, meal and price all come from the server data for the first hospital and first
		// meal.
		assertEquals("北京协和医院", ((TextView) main.findViewById(R.id.tv_hospital)).getText().toString());
		assertEquals("半天陪诊", ((TextView) main.findViewById(R.id.meal_name)).getText().toString());
		assertEquals("￥179.1", ((TextView) main.findViewById(R.id.real_money)).getText().toString());
		// Only this intent's target class matters: receiveResult matches it against the request
		// MainActivity made for the scanner.
		Intent scan = new Intent(main, ScanNurseActivity.class);
		click(main, R.id.btn_scan);
		ScanNurseActivity scanner = next(main);
		// A generated QR image for "9001" fed in as a preview frame makes the scanner decode it
		// and set its result.
		assertTrue(scanner.onPreviewFrame(ZXingUtil.createLogoQRCode("9001", 200, 200, false, null)));
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		assertEquals("护士编号：9001", ((TextView) main.findViewById(R.id.tv_nurseid)).getText().toString());
		// The second submit, with the nurse number set, places the order.
		click(main, R.id.btn_submit);
		waitFor(() -> "预约成功".equals(title(main)));
		assertTrue(main.findViewById(R.id.view_pay).isShown());
	}

	@Test
	public void anotherCityDropsTheChosenHospital() throws Exception {
		MainActivity main = bookToHospital();
		// Tapping the title opens the city list inside MainActivity.
		click(main, R.id.layout_title);
		waitFor(() -> "城市选择".equals(title(main)));
		ListView cities = (ListView) main.findViewById(R.id.home_layout).findViewById(R.id.listview);
		// Items are ContentValues with a "name" key; the loop starts at 1, so position 0 is never
		// read.
		for (int i = 1; i < cities.getCount(); i++) {
			if ("上海".equals(((ContentValues) cities.getItemAtPosition(i)).getAsString("name"))) {
				cities.performItemClick(null, i, i);
			}
		}
		waitFor(() -> "上海".equals(title(main)));
		ListView hospitals = (ListView) main.findViewById(R.id.listview_hospital);
		// The new city's hospital list holds one row, and the earlier hospital choice does not
		// stay checked.
		waitFor(() -> hospitals.getChildCount() == 1);
		assertFalse(((CheckBox) hospitals.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
	}

	@Test
	public void confirmRefusesAMissingInvoiceTitleOrAddress() throws Exception {
		MainActivity main = bookToConfirm();
		// invoice_yes makes the title and address required; submit checks the title before the
		// address.
		click(main, R.id.invoice_yes);
		click(main, R.id.btn_submit);
		assertEquals("请填写发票抬头", toast());
		type(main, R.id.et_invoice_name, "某公司");
		click(main, R.id.btn_submit);
		assertEquals("请填写发票邮寄地址", toast());
	}

	@Test
	public void confirmRefusesWhenTheServerOffersNoMeal() throws Exception {
		JsonObject data = serverData();
		// An empty "meals" array still loads a non-null meal list, so bookToConfirm gets through,
		// but submit is refused.
		data.add("meals", new JsonArray());
		restartServer(data);
		MainActivity main = bookToConfirm();
		click(main, R.id.btn_submit);
		assertEquals("无套餐数据", toast());
	}

	@Test
	public void onlinePaymentIsAnsweredUnpaidUnlessTheTestSaysOtherwise() throws Exception {
		MainActivity main = bookToConfirm();
		click(main, R.id.btn_submit);
		waitFor(() -> "预约成功".equals(title(main)));
		// Without answerNext, the payment activity answers unpaid; answerNext sets the answer the
		// next payment gets.
		assertEquals("支付结果：失败", pay(main));
		WXPayEntryActivity.answerNext("success");
		assertEquals("支付结果：成功", pay(main));
		// The dialog's OK leads back to the home tab, and the orders tab then lists the paid
		// order.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "安心陪诊".equals(title(main)));
		click(main, R.id.tab_1);
		waitFor(() -> texts(main.findViewById(R.id.order_layout)).contains("已付款"));
		Calendar booked = Calendar.getInstance();
		booked.add(Calendar.DATE, 1);
		// %tF formats tomorrow as year-month-day with dashes, followed by the 9:00 time picked in
		// bookToConfirm.
		assertTrue(texts(main.findViewById(R.id.order_layout)).contains(String.format("%tF 09:00", booked)));
	}

	/** Pays by WeChat through the payment stand-in and returns the result dialog's text. */
	static String pay(MainActivity main) throws Exception {
		click(main, R.id.item_wx);
		// MainActivity started this activity for WeChat pay. Its result code and data are handed
		// back as if they came from WXPayEntryActivity.
		Activity payment = next(main);
		Intent request = new Intent();
		request.setClassName(main, WXPayEntryActivity.class.getName());
		shadowOf(main).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		// The dialog MainActivity shows in reply is the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	/** Binds a card through FragmentAddCard. */
	static void bindCard(MainActivity main, String card, String pass) throws Exception {
		// btn_add on the card-pay screen opens the add form; et_number disappearing means the card
		// was bound and the form closed.
		click(main, R.id.btn_add);
		waitFor(() -> main.findViewById(R.id.et_number) != null);
		type(main, R.id.et_number, card);
		type(main, R.id.et_pass, pass);
		click(main, R.id.btn_submit);
		waitFor(() -> main.findViewById(R.id.et_number) == null);
	}

	@Test
	public void paymentByCardAndTheCardChecks() throws Exception {
		MainActivity main = bookToConfirm();
		click(main, R.id.pay_card);
		click(main, R.id.btn_submit);
		waitFor(() -> "预约成功".equals(title(main)));
		// Each number's state comes from the server data, and the card bound last is the only
		// usable one.
		bindCard(main, "80000002", "222222");
		bindCard(main, "80000003", "333333");
		bindCard(main, "80000004", "444444");
		bindCard(main, "80000001", "111111");
		ListView cards = (ListView) main.findViewById(R.id.view_card_pay).findViewById(R.id.listview);
		waitFor(() -> cards.getCount() == 4);
		int usable = -1;
		// List order need not match binding order, so each row's card number decides the expected
		// toast.
		for (int i = 0; i < 4; i++) {
			String number = ((ECard) cards.getItemAtPosition(i)).card;
			cards.performItemClick(null, i, i);
			if (number.equals("80000001")) {
				usable = i;
			} else {
				assertEquals(number.equals("80000002") ? "卡已过期" : number.equals("80000003") ? "卡次数已用完" : "卡已失效", toast());
			}
		}
		// Back returns from the screen the usable card opened to the card list.
		main.onBackPressed();
		waitFor(() -> cards.isShown());
		cards.performItemClick(null, usable, usable);
		// people_limit appears with the card's detail, from which the booking is paid.
		waitFor(() -> main.findViewById(R.id.people_limit) != null);
		click(main, R.id.btn_submit);
		// After card payment the flow returns to the book-now screen with a success toast.
		waitFor(() -> "马上预约".equals(title(main)));
		assertEquals("支付成功", toast());
	}

	@Test
	public void appointmentActivityRunsTheSameSteps() throws Exception {
		startLoggedIn();
		// The activity shows the same steps: its layout holds the hospital list and the patient
		// add button.
		AppointmentActivity activity = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.listview_hospital) != null);
		assertNotNull(activity.findViewById(R.id.tv_add));
		// Leaving asks for confirmation in a dialog instead of going back at once.
		activity.onBackPressed();
		assertEquals("确定取消此次订单编辑？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}
}
