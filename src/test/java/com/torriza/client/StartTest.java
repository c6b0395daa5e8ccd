/*
 * Robolectric tests of the app's start: the first launch through the guide, a later launch past
 * the version check to the home tab, a back press during that check, the bottom tabs and the
 * back-twice exit. The first-start test builds LaunchActivity itself, so the guide is not yet
 * marked seen.
 */
package com.torriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.torriza.client.util.PreferenceUtil;
import com.torriza.client.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTest {

	@Test
	public void firstStartGoesThroughTheGuideToTheMainScreen() throws Exception {
		WelcomeActivity welcome = next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
		((ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(3);
		// Idling the main looper lets the pager settle on its last guide page before the start
		// button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(welcome, R.id.btn_start);
		assertTrue(PreferenceUtil.getBoolean(welcome, "welcome_page", false));
		assertEquals(3, PreferenceUtil.getInt(welcome, "welcome_page_version", 0));
		MainActivity main = next(welcome);
		assertEquals("安心陪诊", title(main));
	}

	@Test
	public void laterStartChecksTheVersionAndOpensTheHomeTab() throws Exception {
		MainActivity main = startApp();
		assertEquals("安心陪诊", title(main));
		assertTrue(texts(main.findViewById(R.id.home_layout)).contains("立即预约"));
	}

	@Test
	public void backDuringTheVersionCheckOpensNothing() throws Exception {
		guideSeen();
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
		launch.get().onBackPressed();
		launch.pause().stop().destroy();
		// Runs 24 rounds of 500 ms looper time (12 s in all), with short real sleeps so that
		// replies from network threads get posted; nothing may start after the back press.
		for (int i = 0; i < 24; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertNull(shadowOf(launch.get()).getNextStartedActivity());
	}

	@Test
	public void tabsSwitchAndTheOrderTabAsksForLogin() throws Exception {
		MainActivity main = startApp();
		click(main, R.id.tab_2);
		assertEquals(2, main.getCurTab());
		assertEquals("我的", title(main));
		click(main, R.id.tab_1);
		// Without a login the current tab stays 2, and LoginActivity is started instead.
		assertEquals(2, main.getCurTab());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.tab_0);
		assertEquals("安心陪诊", title(main));
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		MainActivity main = startApp();
		main.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
