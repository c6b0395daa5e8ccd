/*
 * Shows the failure text passed in the "ERROR_DESC" argument, after a result label and followed by
 * a prompt to go back and retry.
 */
package com.torriza.client.fragment.home.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.jalmebex.log.SysPrint;

public class FragmentAppointmentFailed extends MyBaseFragment {

	private View view;
	private TextView tvDesc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built and filled once, so its text reflects the arguments at first creation.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_submit_failed, container, false);
			// With no arguments the text part stays empty; if a bundle lacks the key, getString
			// returns null and the concatenation prints "null".
			String error = "";
			if (getArguments() != null) {
				error = getArguments().getString("ERROR_DESC");
			}
			tvDesc = (TextView) view.findViewById(R.id.tv_result);
			tvDesc.setText("结果：" + error + "\n请返回重试");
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
			mActivity.setTitle("预约失败");
			setLeftIsBack();
			mActivity.setRightVisibility(View.GONE);
		}
	}
}
