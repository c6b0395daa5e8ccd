/*
 * Builds the My tab's home view once and reuses it. initTitle sets the title bar for the current
 * login state, and onClick picks the screen for the tapped item and shows it in my_layout through
 * FragmentUtil.
 */
package com.torriza.client.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torriza.client.LoginActivity;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.jalmebex.fragment.FragmentUtil;

/**
 * Root of the "My" tab: the title bar's right side shows the logged-in phone, or login; the items
 * open the My screens once logged in.
 */
public class FragmentMyMain extends MyBaseFragment implements View.OnClickListener {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view and its listeners are kept across onCreateView calls. On later calls
		// the kept view goes through removeFromParent before it is returned, since an Android view
		// can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my_home, container, false);
			view.findViewById(R.id.item_manager).setOnClickListener(this);
			view.findViewById(R.id.item_cards).setOnClickListener(this);
			view.findViewById(R.id.item_mycode).setOnClickListener(this);
			view.findViewById(R.id.item_reference).setOnClickListener(this);
			view.findViewById(R.id.item_setting).setOnClickListener(this);
		} else {
			removeFromParent(view);
		}
		return view;
	}

	@Override
	public void initTitle() {
		showBottomView();
		mActivity.setTitle(R.string.tab_my);
		mActivity.setLeftVisibility(View.INVISIBLE);
		if (MyApplication.hasLoginWithNull(mActivity)) {
			mActivity.setRightName(MyApplication.getAccount().phone);
			// Clearing the listener drops the login action that an earlier logged-out call may
			// have set.
			mActivity.setOnRightClickListener(null);
		} else {
			mActivity.setRightName(R.string.login);
			mActivity.setOnRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mActivity, LoginActivity.class));
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		Class<? extends Fragment> fragmentClass = null;
		switch (v.getId()) {
		// Settings is the one item that opens without a login.
		case R.id.item_setting:
			fragmentClass = FragmentMySetting.class;
			break;
		default:
			// For every other item, nothing opens when hasLogin returns false.
			if (!MyApplication.hasLogin(mActivity)) {
				return;
			}
			if (v.getId() == R.id.item_manager) {
				fragmentClass = FragmentMyContacts.class;
			} else if (v.getId() == R.id.item_cards) {
				fragmentClass = FragmentMyCards.class;
			} else if (v.getId() == R.id.item_mycode) {
				fragmentClass = FragmentMyCode.class;
			} else {
				// The reference item opens FragmentReference when the account's recommend is null
				// or empty, and FragmentReferenceCode otherwise.
				fragmentClass = TextUtils.isEmpty(MyApplication.getAccount().recommend) ? FragmentReference.class
						: FragmentReferenceCode.class;
			}
			break;
		}
		FragmentUtil.turnToFragment(mFragmentManager, fragmentClass, null, R.id.my_layout, null);
	}
}
