/*
 * Shows a static payment-failed result page whose content comes only from its layout, since
 * initView is empty. initTitle sets the title bar and installs a back listener that removes itself
 * and then calls back().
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

public class FragmentPayFailed extends MyBaseFragment {

	private View view;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_pay_failed, container, false);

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
			// The listener is installed only when the activity is attached; the success page
			// installs its listener unconditionally.
			setOnBackListener(new BaseFragment.OnBackListener() {

				@Override
				public void onBack() {
					setOnBackListener(null);
					// Because the listener was cleared first, later back presses no longer pass
					// through it.
					back();
				}
			});
		}
	}

	private void initView() {

	}
}
