/*
 * Robolectric tests of the orders tab, run against the test server that AppTest holds in server.
 * Each test makes its orders directly through the app's own request packets, then opens the tab,
 * finds a row by its status text and drives its buttons, dialogs and back presses, checking
 * titles, texts and toasts. Where the UI cannot reach a state by itself, the test moves the order
 * on with server.setOrderStatus or stops the server. The pager's children are used as 0 for
 * ongoing, 1 for finished and 2 for cancelled orders.
 */
package com.torriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalmebex.image.ImageViewActivity;
import com.jalmebex.widget.PullRefreshLoadMoreListView;
import com.torriza.client.entity.EPriceDetail;
import com.torriza.client.net.pck.msgedit.PckAddCard;
import com.torriza.client.net.pck.order.PckCardSpend;
import com.torriza.client.net.pck.order.PckOrderSubmit;
import com.torriza.client.net.pck.order.PckPayResult;
import com.jalmebex.util.ParseJson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderTest extends AppTest {

	/** Posts a booking through the app's own request code and returns the order id. */
	static long placeOrder(boolean paid) throws Exception {
		PckOrderSubmit pck = new PckOrderSubmit();
		// Meal type 1 with discountid 11 and nurse 9001 must be in the server's data: an unknown
		// meal or discount makes submit answer NO_SUCH_MEAL, and an unknown nurse id other than 0
		// gives NO_SUCH_NURSE.
		pck.type = 1;
		pck.discountid = 11;
		pck.hospital = 101;
		pck.city = 110000;
		pck.name = "张三";
		pck.paytype = Constant.PAY_TYPE_ONLINE;
		pck.nurseid = 9001;
		// Booking time is one day (86400 s) ahead, in Unix seconds like the server's own times.
		pck.btime = System.currentTimeMillis() / 1000 + 86400;
		long orderid = ParseJson.json2Object(post(pck.getUrl(), pck.toJson()), EPriceDetail.class).orderid;
		// A paid order is reported with success 1, which the server takes only while the order is
		// unpaid (status 1), turning it to status 2 with paytype 1.
		if (paid) {
			PckPayResult pay = new PckPayResult();
			pay.orderid = orderid;
			pay.success = 1;
			post(pay.getUrl(), pay.toJson());
		}
		return orderid;
	}

	/**
	 * Reaches the list through the pager's child views, so the pager must already have created the
	 * child at that index.
	 */
	static ListView page(MainActivity main, int index) {
		View pager = main.findViewById(R.id.viewpager_appointment);
		return (ListView) ((android.view.ViewGroup) pager).getChildAt(index).findViewById(R.id.listview);
	}

	/**
	 * Waits on the title rather than the tab index, since the tab only switches for a logged-in
	 * user.
	 */
	static MainActivity ordersTab(MainActivity main) throws Exception {
		click(main, R.id.tab_1);
		waitFor(() -> "订单".equals(title(main)));
		return main;
	}

	/**
	 * Only rows that are laid out are searched, as getChildAt covers the list's child views, not
	 * its adapter items. The second loop has no end test and relies on the wait having just seen
	 * the row.
	 */
	static View row(ListView list, String status) throws Exception {
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.status);
				if (tv != null && status.equals(tv.getText().toString())) {
					return true;
				}
			}
			return false;
		});
		for (int i = 0; ; i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.status);
			if (tv != null && status.equals(tv.getText().toString())) {
				return list.getChildAt(i);
			}
		}
	}

	@Test
	public void emptyListsSayTheyAreEmptyAndATapOfflineEndsItsProgress() throws Exception {
		MainActivity main = ordersTab(startLoggedIn());
		waitFor(() -> "没有进行中订单, 点击刷新".equals(((TextView) main.findViewById(R.id.empty_tv)).getText().toString())
				&& main.findViewById(R.id.empty_tv).isShown());
		// With no active network the tap must not leave the title progress bar up, and the check
		// follows the click with no waiting.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(main, R.id.empty_tv);
		assertFalse(main.findViewById(R.id.title_progressbar).isShown());
	}

	@Test
	public void ongoingOrderPaysFromItsRowAndShowsItsDetailAndNurse() throws Exception {
		MainActivity main = startLoggedIn();
		long orderid = placeOrder(false);
		ordersTab(main);
		ListView going = page(main, 0);
		View unpaid = row(going, "未付款");
		// Only the url's ending is checked, because the server puts its own root in front of the
		// nurse's headurl.
		unpaid.findViewById(R.id.img_nurse).performClick();
		Intent photo = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), photo.getComponent().getClassName());
		assertTrue(photo.getStringExtra("url").endsWith("/ads/nurse.png"));
		// Position 1, as the list's head row takes position 0.
		going.performItemClick(unpaid, 1, 1);
		// The track layout getting children marks that the detail reply arrived; its first track
		// is the one the server adds on submit.
		waitFor(() -> main.findViewById(R.id.layout_track) != null && ((android.view.ViewGroup) main.findViewById(R.id.layout_track)).getChildCount() > 0);
		assertEquals(String.valueOf(orderid), ((TextView) main.findViewById(R.id.tv_orderid)).getText().toString());
		assertTrue(texts(main.findViewById(R.id.layout_track)).contains("订单已提交"));
		assertFalse(main.findViewById(R.id.et_invoice_name).isShown());
		main.onBackPressed();
		waitFor(() -> "订单".equals(title(main)));
		// The row is looked up again instead of reusing unpaid, since the list is shown anew after
		// the back press and its row views may be rebound.
		row(page(main, 0), "未付款").findViewById(R.id.btn_oper2).performClick();
		waitFor(() -> main.findViewById(R.id.item_wx) != null);
		assertEquals("半天陪诊", text(main, R.id.meal_name));
	}

	@Test
	public void cancelAPaidOrderShowsTheRefundAndTheCancelledList() throws Exception {
		MainActivity main = startLoggedIn();
		// Paid online, so cancelling refunds the whole money: the server refunds money only for
		// paytype 1 at status 2 or above.
		placeOrder(true);
		ordersTab(main);
		row(page(main, 0), "已付款").findViewById(R.id.btn_oper).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "订单取消".equals(title(main)));
		assertEquals("订单已取消，已支付的￥179.1元将退回原支付账户",
				((TextView) main.findViewById(R.id.tv_pay_money)).getText().toString());
		main.onBackPressed();
		waitFor(() -> "订单".equals(title(main)));
		click(main, R.id.tv_cancel);
		row(page(main, 2), "已取消");
	}

	@Test
	public void cancelACardPaidOrderShowsNoRefund() throws Exception {
		MainActivity main = startLoggedIn();
		PckAddCard bind = new PckAddCard();
		bind.card = "80000001";
		bind.passwd = "111111";
		post(bind.getUrl(), bind.toJson());
		PckCardSpend spend = new PckCardSpend();
		spend.card = bind.card;
		// Spending the card on the unpaid order sets status 2 with paytype 4. A later cancel
		// therefore refunds 0 and gives the card's use back.
		spend.orderid = placeOrder(false);
		post(spend.getUrl(), spend.toJson());
		ordersTab(main);
		row(page(main, 0), "已付款").findViewById(R.id.btn_oper).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "订单取消".equals(title(main)));
		assertFalse(main.findViewById(R.id.view_pay_hint).isShown());
	}

	@Test
	public void cancelRefusedByTheServerKeepsTheOrder() throws Exception {
		MainActivity main = startLoggedIn();
		long orderid = placeOrder(true);
		ordersTab(main);
		View paid = row(page(main, 0), "已付款");
		// The order moves on after its row is shown, so the row still offers cancel but the server
		// refuses it with ORDER_STATE, since the status' low byte is above 5.
		server.setOrderStatus(orderid, Constant.ORDER_STATUS_STARTED);
		paid.findViewById(R.id.btn_oper).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The button turning enabled again marks that the refused reply was handled; the title and
		// the row's status must then be unchanged.
		waitFor(() -> paid.findViewById(R.id.btn_oper).isEnabled());
		assertEquals("订单", title(main));
		assertEquals("已付款", ((TextView) paid.findViewById(R.id.status)).getText().toString());
	}

	@Test
	public void finishedOrderTakesACommentAfterItsChecks() throws Exception {
		MainActivity main = startLoggedIn();
		long orderid = placeOrder(true);
		// Set before the tab opens, so the order is in the finished list from its first load.
		server.setOrderStatus(orderid, Constant.ORDER_STATUS_COMPLETE);
		ordersTab(main);
		click(main, R.id.tv_finish);
		row(page(main, 1), "已完成").findViewById(R.id.btn_oper).performClick();
		waitFor(() -> "订单评价".equals(title(main)));
		// layout_right submits; each missing choice gives its own toast, stars first and then the
		// service rating.
		click(main, R.id.layout_right);
		assertEquals("请评分", toast());
		click(main, R.id.ck_star_5);
		click(main, R.id.layout_right);
		assertEquals("请选择服务监督满意度", toast());
		click(main, R.id.tv_service1);
		type(main, R.id.et_feedback, "很好");
		click(main, R.id.layout_right);
		waitFor(() -> "提交成功".equals(toast()));
		// The server takes a comment only at status 10 and then sets bit 0x100: 10 | 0x100 = 266,
		// whose low byte is still 10, so the order stays in the finished list.
		row(page(main, 1), "已评价");
	}

	@Test
	public void pullingTheListDownRefreshesIt() throws Exception {
		// A finger on the screen keeps it in touch mode, where the list's head row stays the first.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainActivity main = startLoggedIn();
		placeOrder(false);
		ordersTab(main);
		PullRefreshLoadMoreListView going = (PullRefreshLoadMoreListView) page(main, 0);
		row(going, "未付款");
		// Later counts are compared to this one, since getCount also counts the head row.
		int shown = going.getCount();
		placeOrder(false);
		pull(going);
		waitFor(() -> going.getCount() == shown + 1);
		// A pull that the server does not answer ends too.
		server.stop();
		pull(going);
		waitFor(() -> !going.findViewById(R.id.head_progressBar).isShown());
	}

	/**
	 * Sends down, move and up straight to onTouchEvent with one downTime: a drag from y 10 to y
	 * 600 over 100 ms that bypasses the view's touch dispatch.
	 */
	static void pull(PullRefreshLoadMoreListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}
}
