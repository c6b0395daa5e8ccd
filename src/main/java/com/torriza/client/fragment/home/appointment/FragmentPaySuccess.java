/*
 * Shows a static payment-success result page whose content comes only from its layout, since
 * initView does nothing. The view is inflated once and reused across onCreateView calls.
 */
package com.torriza.client.fragment.home.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.jalmebex.fragment.BaseFragment;
import com.jalmebex.log.SysPrint;

public class FragmentPaySuccess extends MyBaseFragment {

	private View view;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_pay_success, container, false);

			initView();
		} else {
			removeFromParent(view);
		}
		return view;
	}

	@Override
	public void initTitle() {
		if (mActivity == null) {
			SysPrint.out("Fragment activity is null");
		} else {
			hideBottomView();
			mActivity.setTitle("支付结果");
			setLeftIsBack();
			mActivity.setRightVisibility(View.GONE);
		}

		// Installed even when mActivity is null; it clears itself before calling back(), so later
		// back presses no longer pass through it.
		setOnBackListener(new BaseFragment.OnBackListener() {

			@Override
			public void onBack() {
				setOnBackListener(null);
				back();
			}
		});
	}

	private void initView() {

	}
}
