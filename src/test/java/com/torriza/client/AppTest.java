/*
 * Base for the app-level tests. Each test starts an AppServer on stubs/server-data.json, stores
 * its root in the app's "http_url_root" preference so every request goes there, and clears static
 * state the process keeps between tests. Subclasses then drive real activities built by
 * Robolectric. waitFor pumps the main looper while server replies arrive on other threads, and
 * next follows startActivity calls. startLoggedIn calls startApp, register and login in that order
 * to reach a signed-in main screen.
 */
package com.torriza.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmebex.BaseActivity;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.db.ContactSqlManager;
import com.torriza.client.map.BaseLocUtil;
import com.torriza.client.map.baidu.BaiduLocationUtil;
import com.torriza.client.util.PreferenceUtil;
import com.torriza.client.welcome.WelcomeActivity;
import com.torriza.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Runs the app under Robolectric against the server stand-in, which it points the app at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * restartServer replaces this server, and register reads the field when it is called, so it
	 * sees the current server.
	 */
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		serve(new File("stubs/server-data.json"));
		// Static state lives as long as the process, and each test is a new start.
		BaseLocUtil.setSelectedCity("");
		BaiduLocationUtil.getInstance().setCity(null);
		MyApplication.mealList = null;
		ContactSqlManager.destory();
		// The default bus is a singleton. Without emptying its subscribers list by reflection,
		// subscribers registered during earlier tests would still receive this test's events.
		Field subscribers = EventBus.class.getDeclaredField("subscribers");
		subscribers.setAccessible(true);
		((List<?>) subscribers.get(EventBus.getDefault())).clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void serve(File data) throws Exception {
		// Port 0 lets the server take a free port, and getRoot carries that port, so the
		// preference is rewritten on every start.
		server = new AppServer(data, new File("stubs/ads"), 0);
		PreferenceUtil.saveString(RuntimeEnvironment.getApplication(), "http_url_root", server.getRoot());
	}

	/** The server stand-in's data file, to change for restartServer. */
	protected static JsonObject serverData() throws Exception {
		// The file is read fresh on each call, so a test can change the returned object without
		// touching the file other tests load.
		return JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server-data.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Restarts the server stand-in on the given data and points the app at it. */
	protected void restartServer(JsonObject data) throws Exception {
		// The old server is stopped first; the new one may get another port, and serve points the
		// app at it again.
		server.stop();
		File file = File.createTempFile("server-data", ".json");
		// The temp file is removed only when the JVM exits.
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		serve(file);
	}

	/** Marks the guide as seen, so a start goes straight to the version check. */
	protected void guideSeen() {
		PreferenceUtil.saveBoolean(RuntimeEnvironment.getApplication(), "welcome_page", true);
		PreferenceUtil.saveInt(RuntimeEnvironment.getApplication(), "welcome_page_version",
				WelcomeActivity.WELCOME_PAGE_VERSION);
	}

	/** Runs the main thread, and lets time pass, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of 50 ms looper time plus a 10 ms real sleep: about 10 s of simulated
		// time and at least 2 s of wall time. After that, fail throws AssertionError, which
		// LaunchApp relies on to stop.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			// The real sleep gives server and network threads time to post their results to the
			// main looper.
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Starts the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		// An array cell is used because the anonymous Callable can only capture effectively final
		// locals.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		// The started intent's component names the class, which is then built with setup through
		// resume, so the caller gets a live activity.
		Class<T> cls = (Class<T>) Class.forName(started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	/** Starts the app from its launcher and follows it to the main screen. */
	protected MainActivity startApp() throws Exception {
		guideSeen();
		// With the guide marked seen, the first activity LaunchActivity starts is taken to be
		// MainActivity; the generic cast fails otherwise.
		return next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
	}

	protected static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// Returns null when the view is absent; a view that is not a TextView throws
		// ClassCastException.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Posts through the app's own request code and returns the reply. */
	protected static String post(String url, String json) throws Exception {
		final String[] reply = new String[1];
		// The null context and the final 1 go straight to HttpUtil.post. An error text is returned
		// the same way as a success body, so callers cannot tell them apart by type.
		HttpUtil.post(null, url, json, new RequestManager.RequestListener() {
			public void onRequest() {
			}

			public void onSuccess(String response, String u, int actionId, Object tag) {
				reply[0] = response;
			}

			public void onError(String error, String u, int actionId, Object tag) {
				reply[0] = error;
			}
		}, 1);
		// Any non-null reply ends the wait, including an empty string.
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Registers the phone through RegisterActivity, with the code the server printed. */
	protected void register(String phone, String pwd) throws Exception {
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_reg_mobile, phone);
		click(reg, R.id.tv_send_check);
		// The server records the code only when the send request reaches it; typing before that
		// would find no code.
		waitFor(() -> server.authcode(phone) != null);
		type(reg, R.id.et_check_code, server.authcode(phone));
		type(reg, R.id.et_reg_pass, pwd);
		click(reg, R.id.btn_reg_ok);
		// Finishing marks a successful registration; a rejected one times out here.
		waitFor(reg::isFinishing);
	}

	/** Logs in with the password through LoginActivity. */
	protected LoginActivity login(String phone, String pwd) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login_normal);
		type(login, R.id.et_name, phone);
		type(login, R.id.et_pass, pwd);
		click(login, R.id.btn_login);
		// Returns on success (finishing) or on failure (button enabled again), so callers check
		// the outcome themselves.
		waitFor(() -> login.isFinishing() || login.findViewById(R.id.btn_login).isEnabled());
		return login;
	}

	/** A registered and logged-in user, and the main screen. */
	protected MainActivity startLoggedIn() throws Exception {
		MainActivity main = startApp();
		register(PHONE, PWD);
		login(PHONE, PWD);
		// login can return before the account is stored, so this waits for MyApplication to hold
		// it.
		waitFor(() -> MyApplication.getAccount() != null);
		return main;
	}

	protected static final String PHONE = "13800138000";
	protected static final String PWD = "secret1";

	protected static String title(Activity a) {
		return ((BaseActivity) a).getTitileName();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Fails with the id in the message rather than a NullPointerException.
		assertNotNull("no view " + id, v);
		v.performClick();
		// Idling runs the work the click posted before the caller looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		// Pending posts may still show a toast, so idle first. The result is the latest toast ever
		// shown, not necessarily a new one.
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		// A toast with the com.jalmebex layout puts its text in tv_toast. A plain toast has no
		// such view, so its set text is used.
		TextView tv = v == null ? null : (TextView) v.findViewById(com.jalmebex.R.id.tv_toast);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the shown views under root, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden or gone view hides its whole subtree, so its children are skipped too.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out. The walk is depth-first: a parent before its children,
		// children in index order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
