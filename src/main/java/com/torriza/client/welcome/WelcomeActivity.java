/*
 * Shows four guide layouts in a ViewPager, inflating each page when the pager asks for it and
 * removing it when the pager lets it go. Tapping btn_start, on whichever page has one, saves the
 * seen flag and WELCOME_PAGE_VERSION, opens MainActivity and closes the guide.
 */
package com.torriza.client.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.torriza.client.MainActivity;
import com.torriza.client.R;
import com.torriza.client.util.PreferenceUtil;

/**
 * The guide pages. The last one's start button marks the guide of this version (3) as seen, which
 * LaunchActivity checks, and opens the main screen.
 */
public class WelcomeActivity extends Activity {
	public static final int WELCOME_PAGE_VERSION = 3;
	private static final int[] PAGES = { R.layout.guide_view01, R.layout.guide_view02, R.layout.guide_view03,
			R.layout.guide_view04 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = View.inflate(WelcomeActivity.this, PAGES[position], null);
				View start = page.findViewById(R.id.btn_start);
				// Only a layout that contains btn_start gets the listener; the other pages are
				// plain.
				if (start != null) {
					start.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PreferenceUtil.saveBoolean(WelcomeActivity.this, "welcome_page", true);
							PreferenceUtil.saveInt(WelcomeActivity.this, "welcome_page_version", WELCOME_PAGE_VERSION);
							// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task.
							// It clears what lies above it and delivers this intent to onNewIntent
							// instead of making a second instance.
							startActivity(new Intent(WelcomeActivity.this, MainActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
							// Finishing keeps the back button from returning to the guide.
							finish();
						}
					});
				}
				// The pager needs the page added to the container and returned as its key, which
				// isViewFromObject matches by identity.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
