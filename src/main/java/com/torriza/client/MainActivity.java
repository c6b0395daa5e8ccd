/*
 * Hosts the three-tab home screen, where each tab is a FragmentTab found in the layout by
 * container id and only one is visible at a time. onCreateView starts shared data loading and
 * auto-login, builds the tabs, then selects the tab held in index. Tab clicks go through
 * selectTab, which keeps index, the visible fragment and the lit indicator in step. Back presses
 * go first to the current tab's fragment and then to a double-press exit check, and activity
 * results are forwarded to the nested fragment tagged as current.
 */
package com.torriza.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.torriza.client.map.BaseLocUtil;
import com.torriza.client.map.baidu.BaiduLocationUtil;
import com.torriza.client.util.GetPublicData;
import com.torriza.client.widget.ChangeColorText;
import com.jalmebex.fragment.BaseFragment;
import com.jalmebex.fragment.FragmentTab;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.util.AssetCopyer;
import com.jalmebex.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MyBaseActivity implements
		View.OnClickListener {
	private View buttomView;
	private Animation showAnimation;
	private Animation hideAnimation;

	private FragmentTab[] fragments;
	private int[] fragmentIds = { R.id.content_0, R.id.content_1,
			 R.id.content_2, };

	private int[] tabIds = { R.id.tab_0, R.id.tab_1, R.id.tab_2, };

	private List<ChangeColorText> mTabIndicators = new ArrayList<ChangeColorText>();

	private int index = 0;

	private FragmentTransaction transaction;

	private long exitTime = 0;
	public static BaseFragment curFragment = null;
	
	/**
	 * One-shot listener that unregisters itself after the first location fix. onDestroy also
	 * removes it in case no fix ever arrived.
	 */
	private BaseLocUtil.LocFinishedListener locFinishedListener = new BaseLocUtil.LocFinishedListener() {
		@Override
		public void onLocFinished() {
			BaiduLocationUtil.getInstance().removeLocFinishedListener(locFinishedListener);
		}
	};

	@Override
	protected void onCreateView() {
		super.onCreateView();
		BaiduLocationUtil.getInstance().addLocFinishedListener(locFinishedListener);
		GetPublicData.getCityData();
		GetPublicData.getHospitalData();
		GetPublicData.getMeals();
		GetPublicData.autoLogin();

		// The layout must be set before initView, which looks up the tab views and the fragments
		// placed in it.
		setContent(R.layout.activity_main);
		transaction = getSupportFragmentManager().beginTransaction();
		initView();
		selectTab(index);
		// Subscribes to the register broadcast, which handleReceiver answers by repeating
		// auto-login.
		registerReceiver(new String[] { Constant.BROADCAST_REGISTER });
		
		AssetCopyer copyer = new AssetCopyer(this);
		try {
			copyer.copy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaiduLocationUtil.getInstance().removeLocFinishedListener(locFinishedListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 此处默认不在销毁状态保存
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the first top-level fragment whose child manager holds a fragment
		// under FragmentUtil.curFragmentTag, then stops, so at most one nested fragment receives
		// it.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		for (Fragment fragment : list) {
			Fragment f = fragment.getChildFragmentManager().findFragmentByTag(
					FragmentUtil.curFragmentTag);
			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	private void initView() {
		buttomView = findViewById(android.R.id.tabhost);
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);

		int tabCnt = tabIds.length;
		fragments = new FragmentTab[tabCnt];
		transaction = getSupportFragmentManager().beginTransaction();

		// With index still 0, fragments 1 and 2 are hidden and only tab 0's indicator is given
		// full alpha.
		for (int i = 0; i < tabCnt; i++) {
			fragments[i] = (FragmentTab) getSupportFragmentManager()
					.findFragmentById(fragmentIds[i]);
			if (i != index) {
				transaction.hide(fragments[i]);
			}
			ChangeColorText tab = (ChangeColorText) findViewById(tabIds[i]);

			if (i == 0) {
				tab.setIconAlpha(1);
			}
			mTabIndicators.add(tab);
			tab.setOnClickListener(this);
		}
		// commitAllowingStateLoss lets these hide steps commit even after state has been saved,
		// instead of throwing.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		String action = intent.getAction();
		if (Constant.BROADCAST_REGISTER.equals(action)) {
			GetPublicData.autoLogin();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_0:
			selectTab(0);
			break;
		case R.id.tab_1:
			// Tab 1 opens only for a logged-in account. Otherwise hasLogin starts LoginActivity
			// and the current tab stays selected.
			if (MyApplication.hasLogin(this)) {
				selectTab(1);
			}
			break;
		case R.id.tab_2:
			selectTab(2);
			break;
		default:
			break;
		}
	}
	

	public int getCurTab() {
		return index;
	}

	/**
	 * Does nothing for the tab already shown. Switching from 0 to 2 resets fragment 2 to its home
	 * page, hides fragment 0, shows 2 and sets its title. It then drops every indicator to alpha
	 * 0, raises tab 2's to 1, and only then sets index to 2, because the hide step needs the old
	 * this.index.
	 */
	public void selectTab(int index) {
		if (this.index != index) {
			transaction = getSupportFragmentManager().beginTransaction();

			fragments[index].toHomeFragment();

			transaction.hide(fragments[this.index]);
			transaction.show(fragments[index]);
			transaction.commitAllowingStateLoss();

			fragments[index].setTitle();

			resetOtherTabs();
			mTabIndicators.get(index).setIconAlpha(1.0f);
			this.index = index;
		}
	}

	private void resetOtherTabs() {
		for (int i = 0; i < mTabIndicators.size(); i++) {
			mTabIndicators.get(i).setIconAlpha(0f);
		}
	}

	/**
	 * The visibility checks stop a repeated call from restarting the fade on a bar already in the
	 * requested state.
	 */
	public void showBottomView() {
		if (buttomView.getVisibility() != View.VISIBLE) {
			buttomView.startAnimation(showAnimation);
			buttomView.setVisibility(View.VISIBLE);
		}
	}

	public void hideBottomView() {
		if (buttomView.getVisibility() == View.VISIBLE) {
			buttomView.startAnimation(hideAnimation);
			buttomView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// The current tab's fragment handles back first; a true result means it consumed the
		// press.
		if (fragments[index].back()) {
			return;
		}
		if (isLeave()) {
			MyApplication.locked = true;
			super.onBackPressed();
		}
	}
	
	/**
	 * A press more than 2500 ms after the last recorded one shows the hint, records the time and
	 * returns false. Starting from exitTime 0, the first press always shows the hint, and a second
	 * press 1,000 ms later returns true.
	 */
	private boolean isLeave() {
		boolean hasLeave = false;
		if (System.currentTimeMillis() - exitTime > 2500) {
			ToastUtils.showText(this,
					R.string.logout_hint, Toast.LENGTH_SHORT, true,
					-1);
			exitTime = System.currentTimeMillis();

		} else {
			hasLeave = true;
		}
		return hasLeave;
	}
}
