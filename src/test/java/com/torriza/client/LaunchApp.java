/*
 * Runs the app once by hand. It starts the server and points the app at it. When the guideSeen
 * system property is true, it marks the guide as seen. It then follows each started activity until
 * none starts, and prints the last screen's class, title bar and visible texts.
 */
package com.torriza.client;

import android.app.Activity;

import com.jalmebex.BaseActivity;
import com.torriza.client.util.PreferenceUtil;
import com.torriza.client.welcome.WelcomeActivity;
import com.torriza.stub.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The app's start here (README): the server stand-in on a free port of 127.0.0.1, the app's own
 * "http_url_root" setting pointed at it, then the app from LaunchActivity under Robolectric, which
 * stands for the device. Prints the screen it reaches. Not one of the tests (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		AppServer server = new AppServer(new File("stubs/server-data.json"), new File("stubs/ads"), 0);
		try {
			PreferenceUtil.saveString(RuntimeEnvironment.getApplication(), "http_url_root", server.getRoot());
			if (Boolean.getBoolean("guideSeen")) {
				PreferenceUtil.saveBoolean(RuntimeEnvironment.getApplication(), "welcome_page", true);
				PreferenceUtil.saveInt(RuntimeEnvironment.getApplication(), "welcome_page_version",
						WelcomeActivity.WELCOME_PAGE_VERSION);
			}
			Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			while (true) {
				try {
					// next throws AssertionError after about 10 s of looper time with no new
					// start, which ends the walk.
					screen = AppTest.next(screen);
				} catch (AssertionError none) {
					break;
				}
			}
			// An always-true condition still idles the main looper once for 50 ms, letting the
			// last screen settle before its texts are read.
			AppTest.waitFor(() -> true);
			System.out.println("activity: " + screen.getClass().getName());
			if (screen instanceof BaseActivity) {
				System.out.println("title bar: " + ((BaseActivity) screen).getTitileName());
			}
			System.out.println("texts: " + AppTest.texts(screen.getWindow().getDecorView()));
		} finally {
			// Stopped in finally, so the server is shut down even when a screen throws.
			server.stop();
		}
	}
}
