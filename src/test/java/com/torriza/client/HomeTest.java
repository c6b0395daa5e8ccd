/*
 * Checks MainActivity's home tab. The ad carousel is fed by the server's rollpics or the copy
 * saved in preferences. The title shows a city from a location set on LocationClient, changed
 * through the city list. The service, book-now and phone-booking entries are checked too. Each
 * test changes the server data or stops the server before startApp, so the first requests already
 * see it.
 */
package com.torriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.jalmebex.widget.ViewFlow;
import com.torriza.client.db.CitySqlManager;
import com.torriza.client.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;

public class HomeTest extends AppTest {

	@After
	public void noFix() {
		LocationClient.setLocation(null);
	}

	private static ViewFlow flow(MainActivity main) {
		return (ViewFlow) main.findViewById(R.id.home_viewflow);
	}

	@Test
	public void carouselShowsTheAdsAndOpensAnAdsLink() throws Exception {
		MainActivity main = startApp();
		// Two slides, one per ad in the server data; the raw response is kept under
		// "rollpic_response".
		waitFor(() -> flow(main).getAdapter().getCount() == 2);
		assertTrue(PreferenceUtil.getString(main, "rollpic_response", "").contains("rollpics"));
		assertEquals("安心陪诊，省时又安心!", ((TextView) flow(main).findViewById(R.id.content)).getText().toString());
		// Clicking the image opens the ad's page in a WebView inside MainActivity.
		flow(main).findViewById(R.id.image).performClick();
		waitFor(() -> main.findViewById(R.id.webview) != null);
		assertEquals("http://127.0.0.1/ads/page1.html",
				shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void failedRequestShowsTheDefaultSlideOrTheSavedAds() throws Exception {
		// With the server down and nothing saved yet, the carousel falls back to one built-in
		// slide.
		server.stop();
		MainActivity first = startApp();
		waitFor(() -> "安心陪诊，省时又安心!".equals(((TextView) flow(first).findViewById(R.id.content)).getText().toString()));
		assertEquals(1, flow(first).getAdapter().getCount());
		restartServer(serverData());
		// A start with the server up saves the response, so the third start, with the server down
		// again, shows the two saved ads.
		MainActivity second = startApp();
		waitFor(() -> PreferenceUtil.getString(second, "rollpic_response", "").contains("rollpics"));
		server.stop();
		MainActivity third = startApp();
		waitFor(() -> flow(third).getAdapter().getCount() == 2);
	}

	@Test
	public void titleShowsTheLocatedCityAndTheCityChoiceChangesIt() throws Exception {
		// A city whose name holds full-width brackets, which have no pinyin.
		JsonObject city = new JsonObject();
		// The id and name form a city entry like those in the server's "cities" array.
		city.addProperty("id", 211300);
		city.addProperty("detail", "朝阳（辽宁）");
		JsonObject data = serverData();
		data.getAsJsonArray("cities").add(city);
		restartServer(data);
		// Sets the position the location client reports, so the app resolves the title to that
		// city.
		LocationClient.setLocation(new BDLocation(31.2, 121.4, "上海市", "上海市", "徐汇区", "枫林路"));
		MainActivity main = startApp();
		// Once stored, the city table holds the server's cities plus the one added here, six in
		// all.
		waitFor(() -> CitySqlManager.getAll().size() == 6 && "上海".equals(right(main)));
		// Counts the open windows, so the check at the end shows the city choice left no window
		// behind.
		int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
		click(main, R.id.layout_right);
		waitFor(() -> "城市选择".equals(title(main)));
		ListView list = (ListView) main.findViewById(R.id.home_layout).findViewById(R.id.listview);
		int row = 0;
		// Positions run one ahead of row: the first item compared is position 1.
		while (!"广州".equals(((android.content.ContentValues) list.getItemAtPosition(row + 1)).getAsString("name"))) {
			row++;
		}
		list.performItemClick(null, row + 1, row + 1);
		waitFor(() -> "安心陪诊".equals(title(main)));
		assertEquals("广州", right(main));
		assertEquals(windows, WindowManagerGlobal.getInstance().getViewRootNames().length);
	}

	private static String right(MainActivity main) {
		return ((TextView) main.findViewById(R.id.right_name)).getText().toString();
	}

	@Test
	public void serviceBookNowAndPhoneBooking() throws Exception {
		MainActivity main = startApp();
		click(main, R.id.tv_service);
		// tv_service only starts ServiceDescActivity, while tv_now and tv_phone open screens
		// inside MainActivity.
		assertEquals(ServiceDescActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.tv_now);
		waitFor(() -> main.findViewById(R.id.btn_appointment) != null);
		main.onBackPressed();
		waitFor(() -> main.findViewById(R.id.btn_appointment) == null);
		click(main, R.id.tv_phone);
		waitFor(() -> main.findViewById(R.id.btn_now) != null);
		click(main, R.id.btn_now);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://" + main.getString(R.string.hotline), call.getDataString());
	}
}
